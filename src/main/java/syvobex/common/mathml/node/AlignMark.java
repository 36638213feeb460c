package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class AlignMark extends MathElement {
    private String edge;

    public AlignMark(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling; edge is a plain field.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    public final String getEdge() {
        return edge;
    }

    /** The malignmark edge, kept as name2. */
    public final void setEdge(String s) {
        edge = s;
    }
}
