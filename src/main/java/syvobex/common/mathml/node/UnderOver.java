package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

final public class UnderOver extends MathElement {
    private MathElement first;

    private MathElement second;

    private MathElement third;

    private String accent = null;

    private String accentUnder = null;

    private String align;

    private String overSpace;

    private String underSpace;

    public UnderOver(Node parent) {
        super(parent);
    }

    @Override
    final public void applyStyle(MathMLStyle style) {
        // Raises the second child's script level unless isAccentUnder holds, and the third's
        // unless isAccent holds. Both lose display style, while the first child is left
        // unchanged.
        resolveChildren();

        if (!isAccentUnder()) {
            second.adjustScriptLevel(1);
        }
        second.propagateDisplayStyle(false);

        if (!isAccent()) {
            third.adjustScriptLevel(1);
        }
        third.propagateDisplayStyle(false);

        super.applyStyle(style);
    }

    /**
     * Caches the first three children once, keyed on first being set. Needs at least three
     * children.
     */
    private void resolveChildren() {
        if (first != null) {
            return;
        }
        first = (MathElement) getChildren().get(0);
        second = (MathElement) getChildren().get(1);
        third = (MathElement) getChildren().get(2);
    }

    final public MathElement getFirst() {
        return first;
    }

    final public MathElement getSecond() {
        return second;
    }

    final public MathElement getThird() {
        return third;
    }

    /**
     * An explicit accent wins, parsed with false as default. Otherwise this follows
     * whether the third child is an operator. Because this overrides isAccent, code that asks
     * this node gets the same answer.
     */
    @Override
    final public boolean isAccent() {
        if (accent != null) {
            return MathMLParser.parseBooleanOrDefault(accent, false);
        }
        resolveChildren();
        return third.isAccent();
    }

    /**
     * An explicit accentUnder wins. Otherwise this follows whether the second child is an
     * operator.
     */
    final public boolean isAccentUnder() {
        if (accentUnder != null) {
            return MathMLParser.parseBooleanOrDefault(accentUnder, false);
        }
        resolveChildren();
        return second.isAccent();
    }

    final public String getAlign() {
        return align;
    }

    final public String getOverSpace() {
        return overSpace;
    }

    final public String getUnderSpace() {
        return underSpace;
    }

    // munderover attributes: accent (over), accentunder (under), align, overspace and underspace
    final public void setAccent(String s) {
        accent = s;
    }

    final public void setAccentUnder(String s) {
        accentUnder = s;
    }

    final public void setAlign(String s) {
        align = s;
    }

    final public void setOverSpace(String s) {
        overSpace = s;
    }

    final public void setUnderSpace(String s) {
        underSpace = s;
    }
}
