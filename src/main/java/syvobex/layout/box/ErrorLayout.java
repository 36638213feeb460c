package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;

/**
 * Box of merror: its rows are laid out like an mrow.
 */
public class ErrorLayout extends LineLayout
{
  public ErrorLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
