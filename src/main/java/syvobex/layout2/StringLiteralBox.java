package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Token box of ms (string literal): a TokenBox whose line breaking makes new boxes of this class.
 */
public class StringLiteralBox extends TokenBox
{
  public StringLiteralBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
