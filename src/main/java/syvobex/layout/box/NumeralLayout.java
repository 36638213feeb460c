package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.RowBox;

/**
 * Token box of mn, laid out as a RowBox.
 */
public class NumeralLayout extends RowBox
{
  public NumeralLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
