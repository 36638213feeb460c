package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Token box of mtext: a TokenBox whose line breaking makes new boxes of this class.
 */
public class TextBox extends TokenBox
{
  public TextBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
