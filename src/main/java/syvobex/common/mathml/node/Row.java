/*
 * Groups the nodes it receives into Line children, starting a new line at each line break, and
 * names, styles and indents each line as it is made. The current line, the line counter and the
 * first-row and last-row indent fields are state shared between addChild, createLine and
 * applyStyle. Nodes must be added before applyStyle runs, because only then are empty lines
 * dropped and the first-row and last-row indents written onto the lines that remain.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

import java.util.List;

/**
 * Splits a flat stream of added nodes into Line children at line breaks. Each row is named
 * from a counter that starts at 1, so a table named "t" yields "tl1", "tl2" and so on.
 */
public class Row extends MathElement {
    /**
     * Null until the first addChild, which creates the first line on demand, so a row that never
     * receives a node has no Line children at all.
     */
    private Line currentLine;
    private String alignment;
    private String lineStyle;

    private String indentAlignFirst;
    private String indentShiftFirst;
    private String firstIndentTarget;
    private String indentAlignLast;
    private String indentShiftLast;
    private String lastIndentTarget;

    private String lineLeading;

    /**
     * Incremented once per createLine call, so line numbers follow creation order even when empty
     * lines are pruned later.
     */
    private int lineCounter;

    public Row(Node parent) {
        super(parent);
        currentLine = null;
        lineCounter = 1;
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
        super.applyStyle(style);
        children = getChildren();
        if (children != null) {
            // A single remaining line gets the first-row values only, because the last-row block
            // needs at least two lines.
            if (children.size() > 0) {
                Line row = (Line)children.get(0);
                if (indentAlignFirst != null)
                    row.setIndentAlign(indentAlignFirst);
                if (indentShiftFirst != null)
                    row.setIndentShift(indentShiftFirst);
                if (firstIndentTarget != null)
                    row.setIndentTarget(firstIndentTarget);
            }
            if (children.size() > 1) {
                Line row = (Line)children.get(children.size() - 1);
                if (indentAlignLast != null)
                    row.setIndentAlign(indentAlignLast);
                if (indentShiftLast != null)
                    row.setIndentShift(indentShiftLast);
                if (lastIndentTarget != null)
                    row.setIndentTarget(lastIndentTarget);
            }
        }
    }

    @Override
    public final void addChild(Node node) {
        // Created here rather than in the constructor, so an empty row does not end up holding an
        // empty line.
        if (currentLine == null) {
            currentLine = createLine(null);
        }
        // A LinebreakElement whose linebreak is null is added to the current line like any other
        // node.
        if (node instanceof LinebreakElement) {
            LinebreakElement space = (LinebreakElement)node;
            if (space.getLinebreak() != null) {
                if (space instanceof Operator) {
                    Operator o = (Operator)space;
                    // The operator's text is adjusted before the node is placed on any line.
                    o.adjustOperatorText();
                }
                // A line break starts a new row: with "after" the break stays on the
                // current row, with "duplicate" it appears on both rows.
                if ("after".equals(space.getLinebreakStyle())) {
                    currentLine.addChild(node);
                    currentLine = createLine(space);
                    return;
                }
                if ("duplicate".equals(space.getLinebreakStyle()))
                    currentLine.addChild(node);
                currentLine = createLine(space);
            }
        }
        currentLine.addChild(node);
    }

    public final Line createLine(LinebreakElement space) {
        Line row = new Line(this);
        // The row's name is read when each line is created, so a name set later does not rename
        // lines that already exist.
        row.setName(getName() + "l" + lineCounter); lineCounter++;
        row.setContext(getContext());
        // getStyle() must be non-null whenever a node arrives, because each new line copies it at
        // once.
        row.setStyle(getStyle().getCopy());
        // lineStyle is read only while a line is being created, so it must be set before nodes are
        // added; lines made earlier keep what they had.
        MathMLParser.applyStyle(lineStyle, row);

        // A break also sets the new row's spacing and may overwrite the table's first-row or
        // last-row values, with later breaks replacing earlier ones. Both firstIndentTarget and lastIndentTarget
        // take the indent target.
        if (space != null) {
            // These values are copied even when null, so the new line's indent fields come only
            // from the break.
            row.setIndentAlign(space.getIndentAlign());
            row.setIndentShift(space.getIndentShift());
            row.setIndentTarget(space.getIndentTarget());
            if (space.getIndentAlignFirst() != null) {
                indentAlignFirst = space.getIndentAlignFirst();
                indentShiftFirst = space.getIndentShiftFirst();
                firstIndentTarget = space.getIndentTarget();
            }
             if (space.getIndentAlignLast() != null) {
                indentAlignLast = space.getIndentAlignLast();
                indentShiftLast = space.getIndentShiftLast();
                lastIndentTarget = space.getIndentTarget();
            }
        }
        // This calls the inherited addChild directly; Row's own addChild would put the Line inside
        // the current line instead of making it a child of the row.
        super.addChild(row);
        return row;
    }

    public final String getAlignment() {
        return alignment;
    }

    public final void setAlignment(String value) {
        if (value == null)
            return;
        // Accepts only the five listed values, case-insensitively, and stores them lowercased. For
        // example "Center" becomes "center", while null or "left" leaves the earlier alignment in
        // place.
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
        // With exactly one child, normally the single Line, that child's answer is returned. With
        // zero or several children the result is false; isMovableLimits below follows the same
        // rule.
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

    /**
     * A later break that carries first-row or last-row values overwrites what these setters
     * stored.
     */
    public final void setIndentAlignFirst(String indentAlignFirst) {
        this.indentAlignFirst = indentAlignFirst;
    }

    public final void setIndentShiftFirst(String indentShiftFirst) {
        this.indentShiftFirst = indentShiftFirst;
    }

    public final void setIndentAlignLast(String indentAlignLast) {
        this.indentAlignLast = indentAlignLast;
    }

    public final void setIndentShiftLast(String indentShiftLast) {
        this.indentShiftLast = indentShiftLast;
    }

    public final void setLineStyle(String lineStyle) {
        this.lineStyle = lineStyle;
    }

    public final String getLineStyle() {
        return this.lineStyle;
    }

    public final String getLineLeading() {
        return lineLeading;
    }

    public final void setLineLeading(String lineLeading) {
        this.lineLeading = lineLeading;
    }
}
