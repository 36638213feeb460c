/*
 * Models a table row that, when styled, wraps each child that is not already a TableCell in a new
 * TableCell before the inherited styling runs, and holds the row's alignment and column spacing
 * strings.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

public class TableRow extends MathElement {
    private String rowAlign;
    private String columnAlign;
    private String columnSpacing;

    public TableRow(Node parent) {
        super(parent);
    }

    // Wraps every child that is not already a container in a new container.
    @Override
    public void applyStyle(MathMLStyle style) {
        List children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                MathElement child = (MathElement) children.get(i);
                // The new cell gets the child's settings through copyTo and takes the child's
                // place at the same index, so the list size is unchanged and the loop index stays
                // valid; a null list is skipped entirely.
                if (!(child instanceof TableCell)) {
                    TableCell row = new TableCell(this);
                    child.copyTo(row);
                    row.addChild(child);
                    children.remove(i);
                    children.add(i, row);
                }
            }
        }
        super.applyStyle(style);
    }

    public final String getRowAlign() {
        return rowAlign;
    }

    public final void setRowAlign(String s) {
        rowAlign = s;
    }

    public final String getColumnAlign() {
        return columnAlign;
    }

    public final void setColumnAlign(String s) {
        columnAlign = s;
    }

    public final String getColumnSpacing() {
        return columnSpacing;
    }

    public final void setColumnSpacing(String s) {
        columnSpacing = s;
    }
}
