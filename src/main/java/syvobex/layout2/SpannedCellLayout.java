package syvobex.layout2;

import syvobex.common.mathml.node.TableCell;
import syvobex.layout.NodeFactory;

/**
 * Fills a position covered by a spanning CellLayout with a box whose every size stays zero. That
 * is why the size and margin setters below do nothing.
 */
public final class SpannedCellLayout extends CellLayout {

    private CellLayout spanningCell;
    private boolean visible;

    public SpannedCellLayout(final MathBox parent, final CellLayout spanningCell, final boolean visible) {
        // The container is built from the parent's math context, not the spanning cell's.
        super(new TableCell(parent.getElement()), parent);
        this.spanningCell = spanningCell;
        this.visible = visible;
        final BoxGroup box = getBoxGroup();
        box.setContentWidth(0);
        box.setContentHeight(0);
        box.setAxis(0);
        box.setTail(0);
    }

    @Override
    public final void computeWidth() {
        final BoxGroup box = getBoxGroup();
        box.setContentWidth(0);
    }

    @Override
    public final void computeHeight() {
        final BoxGroup box = getBoxGroup();
        box.setContentHeight(0);
    }

    @Override
    public final void centerVertically() {
        final BoxGroup box = getBoxGroup();
        // The vertical center and baseline are left unset rather than zero.
        box.setAxis(NodeFactory.UNSET_VALUE);
    }

    @Override
    public final void preLayout() {
        // Do nothing
    }

    @Override
    public final void alignBaseline() {
        final BoxGroup box = getBoxGroup();
        box.setTail(NodeFactory.UNSET_VALUE);
    }

    public final CellLayout getSpanningCell() {
        return this.spanningCell;
    }

    /**
     * The margin setters are ignored so that a parent's padding cannot give this box any size.
     */
    @Override
    public final void setLeftMargin(final int value) {
        // Do nothing
    }

    @Override
    public final void setRightMargin(final int value) {
        // Do nothing
    }

    @Override
    public final void setTopMargin(final int value) {
        // Do nothing
    }

    @Override
    public final void setBottomMargin(final int value) {
        // Do nothing
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
