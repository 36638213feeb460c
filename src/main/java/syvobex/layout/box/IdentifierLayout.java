package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.RowBox;

/**
 * Token box of mi, laid out as a RowBox.
 */
public class IdentifierLayout extends RowBox
{
  public IdentifierLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
