package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Token box of mtext: a RowBox whose line breaking makes new boxes of this class.
 */
public class GroupBox extends RowBox
{
  public GroupBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
