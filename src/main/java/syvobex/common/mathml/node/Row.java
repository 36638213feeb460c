package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

import java.util.List;

/**
 * Splits a flat stream of added nodes into Line children at line breaks. Each row is named
 * from a counter that starts at 1, so a table named "t" yields "tl1", "tl2" and so on.
 */
public class Row extends MathElement {
    private Line currentRow;
    private String alignment;
    private String frame;

    private String firstLeadingSpace;
    private String firstTrailingSpace;
    private String firstSpace;
    private String lastLeadingSpace;
    private String lastTrailingSpace;
    private String lastSpace;

    private String label;

    private int labelCounter;

    public Row(Node parent) {
        super(parent);
        currentRow = null;
        labelCounter = 1;
    }

    @Override
    public void applyStyle(MathMLStyle style) {
        List children;
        // Pruning out empty rows
        children = getChildren();
        if(children != null) {
            // The i-- after a removal keeps the row that shifts into slot i from being skipped.
            // Every child must be a Line.
            for (int i = 0; i < children.size(); i++) {
                Line tr = (Line)children.get(i);
                if ( tr.getChildren() == null ||
                     tr.getChildren().size() == 0)
                { children.remove(i); i--; }
            }
        }
        // Empty rows are pruned before super.applyStyle so they are never styled; the first and
        // last row values are applied afterwards.
        super.applyStyle(style);
        Row table = this;
        children = table.getChildren();
        if (children != null) {
            if (children.size() > 0) {
                Line row = (Line)children.get(0);
                if (table.firstLeadingSpace != null)
                    row.setLeadingSpace(table.firstLeadingSpace);
                if (table.firstTrailingSpace != null)
                    row.setTrailingSpace(table.firstTrailingSpace);
                if (table.firstSpace != null)
                    row.setSpacing(table.firstSpace);
            }
            // A single row receives only the first-row values; the last-row values need at least
            // two rows.
            if (children.size() > 1) {
                Line row = (Line)children.get(children.size() - 1);
                if (table.lastLeadingSpace != null)
                    row.setLeadingSpace(table.lastLeadingSpace);
                if (table.lastTrailingSpace != null)
                    row.setTrailingSpace(table.lastTrailingSpace);
                if (table.lastSpace != null)
                    row.setSpacing(table.lastSpace);
            }
        }
    }

    @Override
    public final void addChild(Node node) {
        // The first added node creates the opening row.
        if (currentRow == null) {
            currentRow = createRow(null);
        }
        if (node instanceof LinebreakElement) {
            LinebreakElement space = (LinebreakElement)node;
            if (space.getLinebreak() != null) {
                if (space instanceof Operator) {
                    Operator o = (Operator)space;
                    o.adjustOperatorText();
                }
                // A line break starts a new row: with "after" the break stays on the
                // current row, with "duplicate" it appears on both rows.
                if ("after".equals(space.getLinebreakStyle())) {
                    currentRow.addChild(node);
                    currentRow = createRow(space);
                    return;
                }
                if ("duplicate".equals(space.getLinebreakStyle()))
                    currentRow.addChild(node);
                currentRow = createRow(space);
            }
        }
        currentRow.addChild(node);
    }

    public final Line createRow(LinebreakElement space) {
        Line row = new Line(this);
        row.setName(getName() + "l" + labelCounter); labelCounter++;
        row.setContext(getContext());
        row.setStyle(getStyle().getCopy());
        MathMLParser.applyStyle(frame, row);

        // A break also sets the new row's spacing and may overwrite the table's first-row or
        // last-row values, with later breaks replacing earlier ones. Both firstSpace and lastSpace
        // take the indent target.
        if (space != null) {
            row.setLeadingSpace(space.getIndentAlign());
            row.setTrailingSpace(space.getIndentShift());
            row.setSpacing(space.getIndentTarget());
            if (space.getIndentAlignFirst() != null) {
                firstLeadingSpace = space.getIndentAlignFirst();
                firstTrailingSpace = space.getIndentShiftFirst();
                firstSpace = space.getIndentTarget();
            }
             if (space.getIndentAlignLast() != null) {
                lastLeadingSpace = space.getIndentAlignLast();
                lastTrailingSpace = space.getIndentShiftLast();
                lastSpace = space.getIndentTarget();
            }
        }
        super.addChild(row);
        return row;
    }

    public final String getAlignment() {
        return alignment;
    }

    /**
     * Null or unrecognised values keep the current alignment. Matching ignores case, and the value
     * is stored lower-case, so "Top" becomes "top".
     */
    public final void setAlignment(String value) {
        if (value == null)
            return;
        String alignmentValue = value.toLowerCase();
        if ( alignmentValue.equals("top")      ||
             alignmentValue.equals("center")   ||
             alignmentValue.equals("bottom")   ||
             alignmentValue.equals("baseline") ||
             alignmentValue.equals("axis") )
            alignment = alignmentValue;
    }

    @Override
    public final boolean isAccent() {
        // A table with exactly one row reports what that row reports; any other count gives false.
        List children = getChildren();
        if (children != null && children.size() == 1) {
            MathElement child = (MathElement)children.get(0);
            return child.isAccent();
        }
        return false;
    }

    @Override
    public final boolean isMovableLimits() {
        List children = getChildren();
        if (children != null && children.size() == 1) {
            MathElement child = (MathElement)children.get(0);
            return child.isMovableLimits();
        }
        return false;
    }

    public final void setFirstLeadingSpace(String firstLeadingSpace) {
        this.firstLeadingSpace = firstLeadingSpace;
    }

    public final void setFirstTrailingSpace(String firstTrailingSpace) {
        this.firstTrailingSpace = firstTrailingSpace;
    }

    public final void setLastLeadingSpace(String lastLeadingSpace) {
        this.lastLeadingSpace = lastLeadingSpace;
    }

    public final void setLastTrailingSpace(String lastTrailingSpace) {
        this.lastTrailingSpace = lastTrailingSpace;
    }

    public final void setFrame(String frame) {
        this.frame = frame;
    }

    public final String getFrame() {
        return this.frame;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }
}
