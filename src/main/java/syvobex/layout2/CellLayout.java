/*
 * Keeps a table cell's row and column span, read from the cell element at construction and 1 by
 * default. Also keeps its grid position, which the table layout sets once span placeholders and
 * padding are in place.
 */
package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.MathElement;

public class CellLayout extends LineLayout
{
    private int rowSpan = 1;
    private int colSpan = 1;

    private int rowIndex = 0;
    private int colIndex = 0;


    public CellLayout(MathElement mathContext, MathBox parent) {
        super(mathContext, parent);
        TableCell attr = (TableCell)this.getElement();

        if (attr.getRowSpan() != null) {
            // The span text goes through the length converter with a base of 1.0, and the cast to
            // int drops any fraction.
            rowSpan = (int)LengthUnits.convertLength(attr.getRowSpan(), 1.0);
        }

        if (attr.getColSpan() != null) {
            colSpan = (int)LengthUnits.convertLength(attr.getColSpan(), 1.0);
        }
    }

    public final int getRowSpan() {
        return rowSpan;
    }

    public final int getColSpan() {
        return colSpan;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(int index) {
        rowIndex = index;
    }

    public final int getColIndex() {
        return colIndex;
    }

    public final void setColIndex(int index) {
        colIndex = index;
    }

}
