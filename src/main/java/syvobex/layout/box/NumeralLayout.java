package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.TokenBox;

/**
 * Token box of mn, laid out as a TokenBox.
 */
public class NumeralLayout extends TokenBox
{
  public NumeralLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
