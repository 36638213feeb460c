package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;

/**
 * Box of mfenced: its rows are laid out like an mrow.
 */
public class FencedLayout extends LineLayout
{
  public FencedLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
