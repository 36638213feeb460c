package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;

/**
 * Box of merror: its rows are laid out like an mrow.
 */
public class Row2Layout extends LineLayout
{
  public Row2Layout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
