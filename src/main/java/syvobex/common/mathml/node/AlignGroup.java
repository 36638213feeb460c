package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class AlignGroup extends MathElement {
    private String groupAlign;

    public AlignGroup(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling; groupAlign is a plain field.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    final public String getGroupAlign() {
        return groupAlign;
    }

    /** The maligngroup groupalign. */
    final public void setGroupAlign(String s) {
        groupAlign = s;
    }
}
