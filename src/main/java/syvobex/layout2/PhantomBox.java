package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Box of mphantom: laid out like an mrow so it takes the space of its content, but MathRenderer
 * paints only this box's own items and none of its content.
 */
public class PhantomBox extends LineLayout
{
  public PhantomBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }
}
