package syvobex.layout.box;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.MathBox;
import syvobex.layout2.TokenBox;

/**
 * Token box of mi, laid out as a TokenBox.
 */
public class IdentifierLayout extends TokenBox
{
  public IdentifierLayout(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
