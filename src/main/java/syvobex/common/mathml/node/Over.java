/*
 * Models an over-script element with a base and a script above it. Both children are read from the
 * child list once, on the first applyStyle or isAccent call, and cached. When styled, the script
 * drops one script level unless the element counts as an accent, and it always loses display
 * style.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

public final class Over extends MathElement {
    private MathElement firstChild;
    private MathElement secondChild;
    private String accent;
    private String align;
    private String overSpace;

    public Over(Node parent) {
        super(parent);
        accent = null;
    }

    @Override
    public final void applyStyle(MathMLStyle style) {
        // At least two MathElement children must be present by now; after the first call the
        // cached pair is kept even if the child list later changes.
        resolveChildren();

        // An accent stays at the base's script level; otherwise the script goes one level down,
        // e.g. from level 0 to 1.
        if (!isAccent())
            secondChild.adjustScriptLevel(1);
        secondChild.propagateDisplayStyle(false);
        super.applyStyle(style);
    }

    private void resolveChildren() {
        if (firstChild != null)
            return;
        firstChild = (MathElement)getChildren().get(0);
        secondChild = (MathElement)getChildren().get(1);
    }

    public final MathElement getFirstChild() {
        return firstChild;
    }

    public final MathElement getSecondChild() {
        return secondChild;
    }

    @Override
    public final boolean isAccent() {
        resolveChildren();
        // An explicit accent overrides the second child's answer.
        if (accent != null)
            return MathMLParser.parseBooleanOrDefault(accent, false);
        else
            return secondChild.isAccent();
    }

    public final String getAlign() {
        return align;
    }

    public final String getOverSpace() {
        return overSpace;
    }

    // mover attributes: accent, align and overspace
    public final void setAccent(String accent) {
        this.accent = accent;
    }

    public final void setAlign(String align) {
        this.align = align;
    }

    public final void setOverSpace(String overSpace) {
        this.overSpace = overSpace;
    }

}
