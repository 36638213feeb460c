package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class AlignMark extends MathElement {
    private String name;

    public AlignMark(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling; name is a plain field.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    public final String getName2() {
        return name;
    }

    public final void setName2(String s) {
        name = s;
    }

    /** The malignmark edge, kept as name2. */
    public final void setEdge(String s) {
        name = s;
    }
}
