package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

final public class Action extends MathElement {
    private String actionType;
    private String selection;

    public Action(Node parent) {
        super(parent);
    }

    /**
     * Adds nothing to inherited styling. actionType and selection are plain fields that styling
     * does not read.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        super.applyStyle(style);
    }

    public final String getSelection() {
        return selection;
    }

    // maction attributes: actiontype and selection
    public final String getActionType() {
        return actionType;
    }

    public final void setActionType(String s) {
        actionType = s;
    }

    public final void setSelection(String s) {
        selection = s;
    }
}
