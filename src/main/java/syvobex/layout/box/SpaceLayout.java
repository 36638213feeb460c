package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.TokenBox;

/**
 * Token box of other token elements, laid out as a TokenBox.
 */
public class SpaceLayout extends TokenBox
{
  public SpaceLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
