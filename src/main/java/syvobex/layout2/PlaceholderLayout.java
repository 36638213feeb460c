package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;

/**
 * Box of `none`: takes no space and has no children; its axis is at 0, its baseline unset. It
 * fills an empty script slot, and StackRowLayout.getChild skips it.
 */
public class PlaceholderLayout extends MathBox
{
    public PlaceholderLayout(final MathElement node, final MathBox parent) {
        super(node, parent);
    }

    @Override
    public void layoutWithContext() {
    }

    @Override
    public final void computeWidth() {
        this.getBoxGroup().setContentWidth(0);
    }

    @Override
    public final void computeHeight() {
        this.getBoxGroup().setContentHeight(0);
    }

    @Override
    public final void alignBaseline() {
        this.getBoxGroup().setTail(NodeFactory.UNSET_VALUE);
    }
}
