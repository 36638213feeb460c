package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

/**
 * The constructor casts the parent, so a non-null parent that is not a Row throws
 * ClassCastException.
 */
public final class Line extends MathElement {
    private Row row;
    private String indentAlign;
    private String indentShift;
    private String indentTarget;

    public Line(Node parent) {
        super(parent);
        row = (Row)parent;
    }

    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);    
    }

    @Override
    public final void addChild(Node child) {
        List children;
        // A Space with a linebreak attribute is dropped when it would be the row's first
        // child, so no row begins with one.
        if (child instanceof Space &&
            child.getAttribute("linebreak") != null &&
            (((children = getChildren()) == null) || children.size()==0))
            return;
        super.addChild(child);
    }

    @Override
    public final boolean isAccent() {
        List children;
        // Operator and space checks go to the only child; an empty row or one with several
        // children answers false.
        if ((children = getChildren()) != null && children.size() == 1) {
            MathElement child = (MathElement)children.get(0);
            return child.isAccent();
        }
        return false;
    }

    @Override
    public final boolean isMovableLimits() {
        List children;
        if ((children = getChildren()) != null && children.size() == 1) {
            MathElement child = (MathElement)children.get(0);
            return child.isMovableLimits();
        }
        return false;
    }

    /** The cells of this row: the children, an empty list when there is none. */
    public final List getCells() {
        List children = getChildren();
        return children != null ? children : new java.util.ArrayList();
    }

    public final Row getRow() {
        return row;
    }

    public final String getIndentAlign() {
        return indentAlign;
    }

    public final void setIndentAlign(String indentAlign) {
        this.indentAlign = indentAlign;
    }

    public final String getIndentShift() {
        return indentShift;
    }

    public final void setIndentShift(String indentShift) {
        this.indentShift = indentShift;
    }

    public final String getIndentTarget() {
        return indentTarget;
    }

    public final void setIndentTarget(String indentTarget) {
        this.indentTarget = indentTarget;
    }

}
