/*
 * Lays out a table by aligning rows of cells into a grid of column widths and row heights, then
 * stacking the rows down from the top margin. The constructor turns frame spacing into the four
 * margins and the align attribute into a keyword plus a row index. layoutContent fills the grid,
 * sizes the columns and stretches the cells, and on a later pass sizes and places the rows.
 * preLayout and centerVertically take the baseline and axis from the chosen row. finishLayout
 * draws rule lines from the widths, heights and spacing that layoutContent stored, so it needs a
 * completed layoutContent first.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Table;

import java.util.List;

public final class TableLayout extends MathBox
{
    private Table attributes = null;
    private BoxGroup boxGroup = null;

    private int columnCount = 0;
    /**
     * Widths and gaps per column, heights and gaps per row, filled by layoutContent and read again
     * by finishLayout.
     */
    private int[] columnWidths = null;
    private int[] rowHeights = null;
    private int[] columnSpacing = null;
    private int[] rowSpacing = null;

    /**
     * A positive alignIndex counts rows from 1 at the top and a negative one counts from the
     * bottom, so -1 is the last row; 0 picks no row.
     */
    private String alignment = null;
    private int alignIndex = 0;
    /**
     * While false, layoutContent inserts span placeholders and stretches the cells; once true, it
     * skips both.
     */
    private boolean laidOut = false;

    public TableLayout(MathElement mathContext, MathBox parent) {
        super(mathContext, parent);
        attributes = (Table)this.getElement();
        boxGroup = getBoxGroup();

        if (attributes.getFrameSpacing() != null) {
            String s1 = attributes.getFrameSpacing();
            String s2 = syvobex.common.BorderStyle.replace(s1, "  ", " ");
            // Each value is converted against the style's math size. One value sets all four
            // margins; two set left and right from the first and top and bottom from the second;
            // four are read as top, right, bottom, left. Any other count leaves the margins as
            // they are.
            String pads[] = s2.split(" ");

            if (pads.length == 1) {
                int i1 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[0], attributes.getStyle().getMathsize());
                this.setLeftMargin(i1);
                this.setRightMargin(i1);
                this.setTopMargin(i1);
                this.setBottomMargin(i1);
            } else if (pads.length == 2) {
                int i1 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[0], attributes.getStyle().getMathsize());
                int i2 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[1], attributes.getStyle().getMathsize());
                this.setLeftMargin(i1);
                this.setRightMargin(i1);
                this.setTopMargin(i2);
                this.setBottomMargin(i2);
            } else if (pads.length == 4) {
                int i1 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[0], attributes.getStyle().getMathsize());
                int i2 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[1], attributes.getStyle().getMathsize());
                int i3 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[2], attributes.getStyle().getMathsize());
                int i4 = (int) syvobex.common.entity.LengthUnits.convertLength(pads[3], attributes.getStyle().getMathsize());
                this.setLeftMargin(i4);
                this.setRightMargin(i2);
                this.setTopMargin(i1);
                this.setBottomMargin(i3);
            }
        }

        if (attributes.getAlign() != null) {
            String s1 = attributes.getAlign();
            // Text before the first comma is the keyword and text after it is the row index, with
            // 0 passed as the fallback; "axis,-1" gives alignment "axis" and alignIndex -1.
            String s2 = syvobex.common.BorderStyle.replace(s1, " ", "");

            if (s2.indexOf(",") == -1) {
                alignment = s2;
                return;
            }

            alignment = s2.substring(0, s2.indexOf(","));
            alignIndex = syvobex.common.MathMLParser.parseIntOrDefault(s2.substring(s2.indexOf(",") + 1, s2.length()), 0);
        }
    }

    /**
     * Works in two stages keyed on laidOut. While it is false, the method fills the grid, sizes
     * the columns, stretches every cell and returns if isNeedsLayout is true, leaving the rows
     * unsized on that call. Otherwise it goes on to size and place the rows. Column count,
     * padding, indices and widths are redone on every call.
     */
    @Override
    public final void layoutContent() {

        // fill spanned positions with placeholder cells, on the first pass only
        for (int i = 0; !laidOut && i < boxGroup.getChildren().size(); i++) {
            TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i);
            List cells = trb.getBoxGroup().getChildren();

            for (int j = 0; j < cells.size(); j++) {
                if (cells.get(j) instanceof EmptyBox) {
                    continue;
                }

                CellLayout cl = (CellLayout) cells.get(j);
                int colSpan = cl.getColSpan();
                int rowSpan = cl.getRowSpan();

                // A cell spanning n columns gets n-1 placeholders, marked true, right after it in
                // its own row.
                for (int w = 0; w < colSpan - 1; w++) {
                    cells.add(j + 1, new SpannedCellLayout(trb, cl, true));
                }

                // Each of the next rowSpan-1 rows gets colSpan placeholders inserted at the cell's
                // index, which pushes that row's own cells right. For a 2-by-2 cell at index 1 in
                // row 0, row 1 gets placeholders at indices 1 and 2. A span past the last row
                // stops there.
                for (int h = 0; h < rowSpan - 1; h++) {
                    if (i + h + 1 > boxGroup.getChildren().size() - 1) {
                        break;
                    }

                    TableRowBox trb2 = (TableRowBox) boxGroup.getChildren().get(i + h + 1);
                    List cellsBelow = trb2.getBoxGroup().getChildren();

                    for (int w = 0; w < colSpan; w++) {
                        cellsBelow.add(j, new SpannedCellLayout(trb2, cl, false));
                    }
                }
            }
        }

        columnCount = 0;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i);

            if (trb.getColumnCount() > columnCount) {
                columnCount = trb.getColumnCount();
            }
        }

        // pad short rows with empty cells
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i);
            int n1 = columnCount - trb.getColumnCount();
            List cells = trb.getBoxGroup().getChildren();

            // Rows are padded at the end with EmptyBox entries up to columnCount. Each entry's
            // indices then come from its list position, which after the placeholder inserts is its
            // grid column.
            for (int m = 0; m < n1; m++) {
                cells.add(new EmptyBox(trb));
            }

            for (int j = 0; j < cells.size(); j++) {
                CellLayout cl = (CellLayout) cells.get(j);
                cl.setRowIndex(i);
                cl.setColIndex(j);
            }
        }

        parseStringList(attributes.getGroupAlign(), columnCount);
        // Spacing strings are parsed for columnCount and for the row count, and every row receives
        // the same two arrays.
        columnSpacing = parseIntList(attributes.getColumnSpacing(), columnCount, attributes.getStyle().getMathsize());
        rowSpacing = parseIntList(attributes.getRowSpacing(), boxGroup.getChildren().size(), attributes.getStyle().getMathsize());

        for (int i1 = 0; i1 < boxGroup.getChildren().size(); i1++) {
            TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i1);
            trb.setRowGaps(rowSpacing);
            trb.setColumnGaps(columnSpacing);
            trb.setRowIndex(i1);
        }

        // A column starts as wide as its widest single-span cell, so cells of width 12 and 18 give
        // 18. Spanning cells, and rows too short to reach the column, count as 0.
        int w[] = new int[columnCount];

        for (int i2 = 0; i2 < columnCount; i2++) {
            for (int i3 = 0; i3 < boxGroup.getChildren().size(); i3++) {
                int finalw = 0;
                TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i3);
                List cells = trb.getBoxGroup().getChildren();

                if (i2 > cells.size() - 1) {
                    continue;
                }

                CellLayout cl = (CellLayout) cells.get(i2);

                if (cl.getColSpan() == 1) {
                    finalw = cl.getWidth();
                }

                if (w[i2] < finalw) {
                    w[i2] = finalw;
                }
            }
        }

        // widen spanned columns so multi-column cells fit
        for (int i4 = 0; i4 < columnCount; i4++) {
            for (int i5 = 0; i5 < boxGroup.getChildren().size(); i5++) {
                TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(i5);
                List cells = trb.getBoxGroup().getChildren();

                if (i4 > cells.size() - 1) {
                    continue;
                }

                if ((cells.get(i4) instanceof EmptyBox)) {
                    continue;
                }

                CellLayout cl = (CellLayout) cells.get(i4);

                if (cl.getColSpan() <= 1) {
                    continue;
                }

                // w1 totals the spanned columns plus the gaps between them, and any shortfall is
                // shared equally. A colspan-2 cell of width 50 over columns of 20 and 15 with a
                // gap of 5 gives w1 = 40, so each column gains (50 - 40) / 2 = 5. Integer division
                // can leave the total up to colSpan - 1 short.
                int w1 = 0;

                for (int cs2 = i4; cs2 < i4 + cl.getColSpan(); cs2++) {
                    if (cs2 > i4) {
                        w1 += columnSpacing[cs2 - 1];
                    }

                    w1 += w[cs2];
                }

                if (w1 > cl.getWidth()) {
                    continue;
                }

                w1 = (cl.getWidth() - w1) / cl.getColSpan();

                for (int cs2 = i4; cs2 < i4 + cl.getColSpan(); cs2++) {
                    w[cs2] += w1;
                }
            }
        }

        // With equalcolumns set to "true", every column takes the largest width.
        if ("true".equals(attributes.getEqualColumns())) {
            int ci = 0;

            for (int l = 0; l < w.length; l++) {
                if (ci < w[l]) {
                    ci = w[l];
                }
            }

            for (int l = 0; l < w.length; l++) {
                w[l] = ci;
            }
        }

        columnWidths = w;

        // Each entry is stretched to the width of the column at its list position.
        if (!laidOut) {
            for (int k2 = 0; k2 < boxGroup.getChildren().size(); k2++) {
                TableRowBox tblrowbox = (TableRowBox) boxGroup.getChildren().get(k2);
                BoxGroup bg = tblrowbox.getBoxGroup();

                for (int l5 = 0; l5 < bg.getChildren().size(); l5++) {
                    final MathBox mb = (MathBox) bg.getChildren().get(l5);
                    mb.stretchWidth(columnWidths[l5]);
                }
            }

            laidOut = true;

            if (isNeedsLayout()) {
                return;
            }
        }

        // Column widths plus the gaps between them: widths 20 and 30 with a gap of 5 give 55. Each
        // row receives this total for column placement.
        int tableWidth = 0;

        for (int k7 = 0; k7 < columnWidths.length; k7++) {
            if (k7 > 0) {
                tableWidth += columnSpacing[k7 - 1];
            }

            tableWidth += columnWidths[k7];
        }

        String align = attributes.getRowAlign();
        // One alignment entry per row and one per column; al is indexed by row below, and cal goes
        // whole to each row.
        String al[] = parseStringList(align, boxGroup.getChildren().size());
        String calign = attributes.getColumnAlign();
        String cal[] = parseStringList(calign, columnCount);
        rowHeights = new int[boxGroup.getChildren().size()];

        // Each row measures itself. With equalrows set to "true", every height becomes the
        // tallest, and that flag is passed on to the rows.
        for (int k = 0; k < boxGroup.getChildren().size(); k++) {
            TableRowBox trb = (TableRowBox) boxGroup.getChildren().get(k);
            trb.computeHeight();
            rowHeights[k] = trb.getHeight();
        }

        String equalRows = attributes.getEqualRows();
        boolean equalRowHeights = false;

        if ("true".equals(equalRows)) {
            equalRowHeights = true;
        }

        if (equalRowHeights) {
            int h = 0;

            for (int k = 0; k < rowHeights.length; k++) {
                if (rowHeights[k] > h) {
                    h = rowHeights[k];
                }
            }

            for (int k = 0; k < rowHeights.length; k++) {
                rowHeights[k] = h;
            }
        }

        for (int k1 = 0; k1 < boxGroup.getChildren().size(); k1++) {
            TableRowBox tblrowbox = (TableRowBox) boxGroup.getChildren().get(k1);
            // The heights array is threaded through the rows in order, and each row returns the
            // array the next one receives.
            rowHeights = tblrowbox.stretchRows(rowHeights, equalRowHeights);
        }

        // The cursor starts at the top margin and advances by each row's height plus its spacing.
        // With a top margin of 4, heights 10 and 12 and spacing 3, the rows land at y 4 and 17.
        int mt = getTopMargin();

        for (int k1 = 0; k1 < boxGroup.getChildren().size(); k1++) {
            TableRowBox tblrowbox = (TableRowBox) boxGroup.getChildren().get(k1);
            tblrowbox.layoutColumns(columnWidths, columnSpacing, tableWidth, cal);
            String s5 = al[k1];
            equalRows = attributes.getEqualRows();

            tblrowbox.layoutRows(s5, rowHeights);
            tblrowbox.setY(mt);
            tblrowbox.setX(this.getLeftMargin());
            mt += rowHeights[k1] + rowSpacing[k1];
        }
    }


    /**
     * For the axis or center keyword with an index that names a row, the axis is that row's axis
     * in table coordinates; with 3 rows, index 2 is the middle row and -1 the last. Otherwise the
     * axis sits at half the content height.
     */
    @Override
    public final void centerVertically() {
        int l = boxGroup.getChildren().size();

        if (("axis".equals(alignment)) || ("center".equals(alignment))) {
            if ((alignIndex > 0) && (alignIndex <= l)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(alignIndex - 1);
                boxGroup.setAxis(item.getY() + item.getAxisY());
                return;
            }

            if ((alignIndex < 0) && (l + alignIndex >= 0)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(l + alignIndex);
                boxGroup.setAxis(item.getY() + item.getAxisY());
                return;
            }
        }

        boxGroup.setAxis(boxGroup.getContentHeight() / 2);
    }

    /**
     * The baseline keyword uses the chosen row's baseline, top uses its top edge and bottom uses
     * its bottom edge. Without a valid index, top gives 0 and bottom gives the content height,
     * while baseline and any other keyword leave the baseline unset.
     */
    @Override
    public final void preLayout() {
        int l = boxGroup.getChildren().size();

        if ("baseline".equals(alignment)) {
            if ((alignIndex > 0) && (alignIndex <= l)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(alignIndex - 1);

                // A chosen row with no baseline leaves the table baseline unchanged, and the
                // method still returns, skipping the fallbacks.
                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY() + item.getBaselineY());
                }

                return;
            }

            if ((alignIndex < 0) && (l + alignIndex >= 0)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(l + alignIndex);

                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY() + item.getBaselineY());
                }

                return;
            }
        }

        if ("top".equals(alignment)) {
            if ((alignIndex > 0) && (alignIndex <= l)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(alignIndex - 1);

                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY());
                }

                return;
            }

            if ((alignIndex < 0) && (l + alignIndex >= 0)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(l + alignIndex);

                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY());
                }

                return;
            }

            boxGroup.setBaseline(0);
            return;
        }

        if ("bottom".equals(alignment)) {
            if ((alignIndex > 0) && (alignIndex <= l)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(alignIndex - 1);

                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY() + item.getHeight());
                }

                return;
            }

            if ((alignIndex < 0) && (l + alignIndex >= 0)) {
                TableRowBox item = (TableRowBox) boxGroup.getChildren().get(l + alignIndex);

                if (item.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                    boxGroup.setBaseline(item.getY() + item.getHeight());
                }

                return;
            }

            boxGroup.setBaseline(boxGroup.getContentHeight());
            return;
        }

        boxGroup.setBaseline(syvobex.layout.NodeFactory.UNSET_VALUE);
    }

    @Override
    public final void alignBaseline() {
        boxGroup.setTail(boxGroup.getContentHeight());
    }

    /**
     * Walks down the rows with cummHeight, adding each row's vertical lines. Between rows, a
     * horizontal line sits halfway through the spacing and is skipped for a null or "none" style;
     * with spacing 7 the line is 3 below the row and the next row starts 4 lower.
     */
    @Override
    public final void finishLayout() {
        String cLineStyles[] = parseStringList(attributes.getColumnLines(), columnCount);
        String cLineColors[] = parseStringList(attributes.getColumnLinesColor(), columnCount);
        int cLineWidths[] = parseIntList(attributes.getColumnLineThickness(), columnCount, attributes.getStyle().getMathsize());
        int rowCount = boxGroup.getChildren().size();

        String rowLineStyles[] = parseStringList(attributes.getRowLines(), rowCount);
        String rowLineColors[] = parseStringList(attributes.getRowLinesColor(), rowCount);
        int rowLineWidths[] = parseIntList(attributes.getRowLineThickness(), rowCount, attributes.getStyle().getMathsize());

        int cummHeight = this.getTopMargin();

        for (int i = 0; i < rowCount; i++) {
            TableRowBox row = (TableRowBox) boxGroup.getChildren().get(i);
            List lines = row.buildVerticalLines(cLineStyles, rowCount, 0, cummHeight, cLineWidths, cLineColors, columnWidths, columnSpacing, rowHeights, this.getLeftMargin(), this.getTopMargin());

            for (int j = 0; j < lines.size(); j++) {
                boxGroup.getDecorations().add(lines.get(j));
            }

            cummHeight += rowHeights[i];
            cummHeight += rowSpacing[i] / 2;

            if (i < rowCount - 1 && rowLineStyles[i] != null && !"none".equals(rowLineStyles[i])) {
                lines = row.buildHorizontalLines(rowLineStyles[i], 0, cummHeight, rowLineWidths[i], rowLineColors[i], columnWidths, columnSpacing);

                for (int j = 0; j < lines.size(); j++) {
                    boxGroup.getDecorations().add(lines.get(j));
                }
            }

            cummHeight += (rowSpacing[i] - rowSpacing[i] / 2);
        }
    }
}
