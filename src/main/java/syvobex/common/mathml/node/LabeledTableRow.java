package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

final public class LabeledTableRow extends TableRow {
    private TableCell labelCell;

    public LabeledTableRow(Node parent) {
        super(parent);
    }

    @Override
    public final void applyStyle(MathMLStyle style) {
        // After super.applyStyle every child is a TableCell, so the cast holds. Each call removes
        // the current first child again.
        super.applyStyle(style);
        List children = getChildren();
        if (children != null && children.size() > 0) {
            labelCell = (TableCell) children.get(0);
            children.remove(0);
        }
    }

    public final TableCell getLabelCell() {
        return this.labelCell;
    }
}
