package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.StackRow;
import syvobex.layout.NodeFactory;

public class StackRowLayout extends MathBox {

    private StackRow row;
    private BoxGroup box;
    private int offset;

    public StackRowLayout(final MathElement mathEl, final MathBox parent) {
        super(mathEl, parent);
        this.row = null;
        this.box = null;
        this.offset = 0;
        this.row = (StackRow) getElement();
        this.box = getBoxGroup();
        // The offset is the negated row cursor and counts leading rows that hold no cell.
        this.offset = -this.row.getCursor();
    }

    @Override
    public final void layoutContent() {
        LineBox.alignChildren(this, "baseline");
    }

    @Override
    public final void preLayout() {
        // The box baseline is taken from the first child with a set baseline. Children whose baseline
        // is UNSET_VALUE are skipped, and the baseline is left unchanged if none has one.
        for (int i = 0; i < this.box.getChildren().size(); i++) {
            final MathBox cell = (MathBox) this.box.getChildren().get(i);
            if (cell.getBaselineY() == NodeFactory.UNSET_VALUE) {
                continue;
            }
            this.box.setBaseline(cell.getY() + cell.getBaselineY());
            break;
        }

    }

    @Override
    public final void alignBaseline() {
        if (this.box.getBaseline() == NodeFactory.UNSET_VALUE) {
            // With no baseline, the tail falls back to the full vertical extent.
            this.box.setTail(this.box.getContentHeight());
        } else {
            this.box.setTail(this.box.getBaseline());
        }
    }

    public int layoutCells(int y, final int cellWidth, final int cellSpacing, final int rowSpacing,
                              final String colAlign) {
        int x = 0;

        // This skips offset rows, so x starts at offset * (cellWidth + cellSpacing). A negative
        // offset starts at 0.
        for (int i = 0; i < this.offset; i++) {
            x = x + cellWidth + cellSpacing;
        }

        for (int i = 0; i < this.box.getChildren().size(); i++) {
            final MathBox cell = (MathBox) this.box.getChildren().get(i);
            // The default is centering. Right alignment, or no colAlign given, pushes the cell to
            // the far side, and left alignment uses 0. For cellWidth 20 and a cell of 12,
            // centering gives 4 and right alignment gives 8.
            int core = (cellWidth - cell.getWidth()) / 2;
            if ("right".equals(colAlign) || (colAlign == null)) {
                core = cellWidth - cell.getWidth();
            } else if ("left".equals(colAlign)) {
                core = 0;
            }
            cell.setX(x);
            // Cells larger than cellWidth get a negative core and are left unshifted.
            if (core > 0) {
                cell.getBoxGroup().offsetHorizontal(core);
                cell.setRightMargin(cellWidth - cell.getWidth() - core);
                cell.computeWidth();
            }
            x = x + cellWidth + cellSpacing;
        }

        computeWidth();
        y += getHeight();

        y = y + rowSpacing;
        return y;
    }

    public final int getMaxWidth() {
        int width = 0;
        for (int i = 0; i < this.box.getChildren().size(); i++) {
            final MathBox cell = (MathBox) this.box.getChildren().get(i);
            final int v = cell.getWidth();
            if (v > width) {
                width = v;
            }
        }
        return width;
    }

    public final int getRowCount() {
        return this.row.getCount();
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(final int value) {
        this.offset = value;
    }

    /**
     * Maps a row index to a child index by subtracting offset. It returns null before offset, past
     * the last child, and for placeholders.
     */
    public final MathBox getChild(final int i) {
        if (i < this.offset) {
            return null;
        }
        final int cellIndex = i - this.offset;
        if (cellIndex > this.box.getChildren().size() - 1) {
            return null;
        }
        final MathBox cell = (MathBox) this.box.getChildren().get(cellIndex);
        if (cell instanceof PlaceholderLayout) {
            return null;
        }
        return cell;
    }
}
