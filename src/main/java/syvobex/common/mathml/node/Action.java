package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class Action extends MathElement {
    private String text;
    private String label;

    public Action(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling. text and label are plain fields that styling does not
     * read.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String s) {
        text = s;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String s) {
        label = s;
    }

    // maction attributes: actiontype in text, selection in label
    public final String getBindingType() {
        return text;
    }

    public final void setActionType(String s) {
        text = s;
    }

    public final void setSelection(String s) {
        label = s;
    }
}
