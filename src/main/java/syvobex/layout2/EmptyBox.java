/*
 * A table-cell box with no size. It wraps its parent's element in a new TableCell and fixes
 * content width, height, axis and tail at 0, keeping width and height at 0 when they are
 * recomputed. Pre-layout does nothing, and alignBaseline clears the tail to UNSET_VALUE.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.TableCell;
import syvobex.layout.NodeFactory;

public final class EmptyBox extends CellLayout
{
    public EmptyBox(final MathBox mathBox) {
        super(new TableCell(mathBox.getElement()), mathBox);
        final BoxGroup box = this.getBoxGroup();
        box.setContentWidth(0);
        box.setContentHeight(0);
        box.setAxis(0);
        box.setTail(0);
    }
    
    @Override
    public final void computeWidth() {
        this.getBoxGroup().setContentWidth(0);
    }
    
    @Override
    public final void computeHeight() {
        this.getBoxGroup().setContentHeight(0);
    }
    
    /**
     * Clears the axis to UNSET_VALUE, replacing the 0 set in the constructor.
     */
    @Override
    public final void centerVertically() {
        this.getBoxGroup().setAxis(NodeFactory.UNSET_VALUE);
    }
    
    @Override
    public final void preLayout() {
    }
    
    @Override
    public final void alignBaseline() {
        this.getBoxGroup().setTail(NodeFactory.UNSET_VALUE);
    }
}
