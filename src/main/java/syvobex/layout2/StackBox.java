/*
 * Lays out a stack of rows and rules aligned in a column grid. The constructor splits the align
 * attribute into a keyword and an optional cell position. layoutWithContext then aligns cells by
 * stackalign, lays out the rows and stores the column count and the character and row spacing;
 * layoutContent reads those fields, so the two must run in that order. centerVertically and
 * preLayout use the keyword and position to pick the cell that fixes the axis or the baseline.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.mathml.node.Stack;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.entity.LengthUnits;
import syvobex.layout.NodeFactory;

import java.util.ArrayList;
import java.util.List;

public final class StackBox extends StackGroupLayout {

    private Stack attributes;
    private BoxGroup box;
    private int columnCount;
    private int cellSpacing;
    private int rowSpacing;
    private int cellWidth;
    private String alignment;
    private int position;

    public StackBox(final MathElement expand, final MathBox parent) {
        super(expand, parent);
        this.attributes = null;
        this.box = null;
        this.columnCount = 0;
        this.cellSpacing = 0;
        this.rowSpacing = 0;
        this.cellWidth = 0;
        this.alignment = null;
        this.position = 0;
        this.attributes = (Stack) getElement();
        this.box = getBoxGroup();

        if (this.attributes.getAlign() != null) {
            final String src = this.attributes.getAlign();
            // Spaces are removed before the comma split, so "bottom , -1" becomes "bottom,-1":
            // keyword "bottom", position -1.
            final String trg = BorderStyle.replaceAll(src, " ", "");
            if (trg.indexOf(",") == -1) {
                this.alignment = trg;
            } else {
                this.alignment = trg.substring(0, trg.indexOf(","));
                // A part that is not an integer gives position 0, which no branch below accepts,
                // so the whole-box default applies.
                this.position = MathMLParser.parseIntOrDefault(trg.substring(trg.indexOf(",") + 1,
                        trg.length()), 0);
            }
        }
    }

    @Override
    public final void layoutWithContext() {
        super.layoutWithContext();

        // A stackalign outside the four known values keeps -1 and is treated like left, with no
        // shift.
        int dir = -1;

        if ((this.attributes.getStackAlign() == null)
                || "decimalpoint".equals(this.attributes.getStackAlign())) {
            // A missing stackalign behaves like decimalpoint and aligns the cells through
            // alignBottom.
            dir = 0;
        } else if ("left".equals(this.attributes.getStackAlign())) {
            // left alignment needs no shift
            dir = -1;
        } else if ("right".equals(this.attributes.getStackAlign())) {
            dir = 1;
        } else if ("center".equals(this.attributes.getStackAlign())) {
            dir = 2;
        }

        if (dir == 0) {
            alignBottom(getMaxHeight());
        } else if (dir == 1) {
            alignRight(getMaxChildCount());
        } else if (dir == 2) {
            alignCenter(getMaxChildCount());
        }

        // Rows are laid out only after the per-cell alignment above, and columnCount is read after
        // normalizeOffset.
        layoutRows(0);
        normalizeOffset();

        this.columnCount = getMaxEndColumn();
        // Both spacing attributes convert against the math size and truncate to whole units.
        this.cellSpacing = (int) LengthUnits.convertLength(this.attributes.getCharSpacing(), this.attributes
                .getStyle().getMathsize());

        this.rowSpacing = (int) LengthUnits.convertLength(this.attributes.getRowSpacing(), this.attributes
                .getStyle().getMathsize());

    }

    @Override
    public final void layoutContent() {
        // The cellWidth field holds the widest cell, and that width is passed to applyStrikes
        // and measureRow.
        this.cellWidth = getMaxCellWidth();
        applyStrikes(this.cellWidth);
        measureRow(getTopMargin(), this.columnCount, this.cellWidth, this.cellSpacing, this.rowSpacing, this.attributes
                .getCharSpacing());
    }

    @Override
    public final void centerVertically() {
        final int count = countCells();
        if ("axis".equals(this.alignment) || "center".equals(this.alignment)) {
            // Position 1 is the first cell: positions 1 to count map to indexes 0 to count - 1,
            // and -1 maps to count - 1.
            if ((this.position > 0) && (this.position <= count)) {
                final StackRowLayout mbox = getCellAt(this.position - 1);
                this.box.setAxis(mbox.getY() + mbox.getAxisY());
                return;
            }
            // Accepted negative positions run from -1 (the last cell) to -count (the first).
            if ((this.position < 0) && (count + this.position >= 0)) {
                final StackRowLayout mbox = getCellAt(count + this.position);
                this.box.setAxis(mbox.getY() + mbox.getAxisY());
                return;
            }
        }

        // Without a usable position the axis is half the content height, truncated: a height of 7
        // gives 3.
        this.box.setAxis(this.box.getContentHeight() / 2);
    }

    @Override
    public final void preLayout() {
        final int count = countCells();
        if ("baseline".equals(this.alignment)) {
            if ((this.position > 0) && (this.position <= count)) {
                final StackRowLayout mbox = getCellAt(this.position - 1);
                // A cell without a baseline leaves the baseline unchanged, and the method still
                // returns.
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    this.box.setBaseline(mbox.getY() + mbox.getBaselineY());
                }
                return;
            }
            // With an unusable position, "baseline" falls past the top and bottom checks and ends
            // with the baseline unset.
            if ((this.position < 0) && (count + this.position >= 0)) {
                final StackRowLayout mbox = getCellAt(count + this.position);
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    this.box.setBaseline(mbox.getY() + mbox.getBaselineY());
                }
                return;
            }
        }
        if ("top".equals(this.alignment)) {
            if ((this.position > 0) && (this.position <= count)) {
                final StackRowLayout mbox = getCellAt(this.position - 1);
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    this.box.setBaseline(mbox.getY());
                }
                return;
            }
            if ((this.position < 0) && (count + this.position >= 0)) {
                final StackRowLayout mbox = getCellAt(count + this.position);
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    this.box.setBaseline(mbox.getY());
                }
                return;
            }
            // Top alignment with no usable position puts the baseline at the top edge of the box.
            this.box.setBaseline(0);
            return;
        }

        if ("bottom".equals(this.alignment)) {
            if ((this.position > 0) && (this.position <= count)) {
                final StackRowLayout mbox = getCellAt(this.position - 1);
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    // Bottom alignment uses the cell's lower edge, but only when that cell has a
                    // baseline.
                    this.box.setBaseline(mbox.getY() + mbox.getHeight());
                }
                return;
            }
            if ((this.position < 0) && (count + this.position >= 0)) {
                final StackRowLayout mbox = getCellAt(count + this.position);
                if (mbox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    this.box.setBaseline(mbox.getY() + mbox.getHeight());
                }
                return;
            }
            // Bottom alignment with no usable position puts the baseline at the bottom edge of the
            // box.
            this.box.setBaseline(this.box.getContentHeight());
            return;
        }
        // Any other alignment leaves the baseline unset.
        this.box.setBaseline(NodeFactory.UNSET_VALUE);
    }

    @Override
    public final void alignBaseline() {
        // The tail is always the full content height, whatever the baseline.
        this.box.setTail(this.box.getContentHeight());
    }

    public final int getRowSpacing() {
        return this.rowSpacing;
    }

    public final List getLeaves() {
        // Each call builds a new list, filled by collectLeaves.
        final List cells = new ArrayList();
        collectLeaves(cells);
        return cells;
    }
}
