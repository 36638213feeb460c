package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class AlignGroup extends MathElement {
    private String value;

    public AlignGroup(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling; value is a plain field.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    final public String getValue() {
        return value;
    }

    final public void setValue(String s) {
        value = s;
    }

    /** The maligngroup groupalign, kept as the value. */
    final public void setGroupAlign(String s) {
        value = s;
    }
}
