package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.RowBox;

/**
 * Token box of other token elements, laid out as a RowBox.
 */
public class SpaceLayout extends RowBox
{
  public SpaceLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
