/*
 * Places row labels beside a table whose rows are already laid out. The table is the first child
 * of this box's own group. The code finds the widest label, then either moves the table right to
 * leave a label column or puts each label after the table, and sets each label's y from the row
 * alignment.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;

import java.util.List;

public final class LabeledTableLayout extends MathBox
{
    private Table attributes = null;
    private int baseOffset = 0;

    public LabeledTableLayout(MathElement mathContext, MathBox parent) {
        super(mathContext, parent);
        attributes = (Table)this.getElement();
    }

    @Override
    public final void layoutContent() {
        BoxGroup boxgroup = this.getBoxGroup();

        // Only a group of more than one child is handled; otherwise nothing is moved.
        if (boxgroup.getChildren().size() > 1) {
            TableLayout tablelayout = (TableLayout)boxgroup.getChildren().get(0);

            syvobex.common.entity.LengthUnits.convertLength(attributes.getLabelSpacing(),
                                                         attributes.getStyle().getMathsize());

            // The minimum label spacing, converted at the table's mathsize, is the gap between the
            // table and its labels.
            int labelSpacing = (int) syvobex.common.entity.LengthUnits.convertLength(attributes.getMinLabelSpacing(), attributes.getStyle().getMathsize());
            List rows = tablelayout.getBoxGroup().getChildren();
            int labelWidth = 0;

            // widest label column
            for (int i3 = 0; i3 < rows.size(); i3++) {
                TableRowBox row = (TableRowBox) rows.get(i3);

                if ((row instanceof LabeledRowBox)) {
                    LabeledRowBox labeledRow = (LabeledRowBox) row;
                    MathBox label = labeledRow.getLabel();

                    if (label.getWidth() > labelWidth) {
                        labelWidth = label.getWidth();
                    }
                }
            }

            // Labels on the leading side push the table right by the label column plus the gap,
            // and those labels start at x 0.
            if (isOverlapping()) {
                tablelayout.setX(labelWidth + labelSpacing);
            }

            for (int i1 = 0; i1 < rows.size(); i1++) {
                TableRowBox row = (TableRowBox) rows.get(i1);

                if (!(row instanceof LabeledRowBox)) {
                    continue;
                }

                LabeledRowBox labeledRow = (LabeledRowBox) row;
                MathBox label = labeledRow.getLabel();

                if (!isOverlapping()) {
                    // Labels after the table are right-aligned in their column: table x 0, width
                    // 100, gap 8, widest label 30 and this label 20 give x 118.
                    label.setX(tablelayout.getX() + tablelayout.getWidth() + labelSpacing + (labelWidth - label.getWidth()));
                } else {
                    label.setX(0);
                }

                TableRow mc = (TableRow) row.getElement();
                // The row's own alignment wins; the table's alignment is the fallback.
                String s = mc.getRowAlign();

                if (s == null) {
                    s = attributes.getRowAlign();
                }

                if ((s == null) || (s.equals("baseline"))) {
                    // Baselines are matched by offsetting from the row top, and an unset baseline
                    // on either side drops its term.
                    int i2 = row.getY();

                    if (row.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                        i2 += row.getBaselineY();
                    }

                    if (label.getBaselineY() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                        i2 -= label.getBaselineY();
                    }

                    label.setY(i2);
                } else if (s.equals("top")) {
                    label.setY(row.getY());
                } else if (s.equals("bottom")) {
                    label.setY(row.getY() + row.getHeight() - label.getHeight());
                } else {
                    // Any other value centres with integer halves: row y 10, height 21 and label
                    // height 10 give y 15.
                    label.setY(row.getY() + row.getHeight() / 2 - label.getHeight() / 2);
                }
            }
            // a label aligned on the baseline can reach above the table
            boxgroup.shiftToTop();
        }
    }

    /**
     * True when labels sit on the leading side: right or rightoverlap in right-to-left, left or
     * leftoverlap otherwise.
     */
    private boolean isOverlapping() {
        if ("rtl".equals(this.getDirection())) {
            if ("right".equals(attributes.getSide()) || "rightoverlap".equals(attributes.getSide())) {
                return true;
            }
        } else if ("left".equals(attributes.getSide()) || "leftoverlap".equals(attributes.getSide()))
            return true;

        return false;
    }
}
