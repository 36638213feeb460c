package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Token box of ms (string literal): a RowBox whose line breaking makes new boxes of this class.
 */
public class FenceBox extends RowBox
{
  public FenceBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
