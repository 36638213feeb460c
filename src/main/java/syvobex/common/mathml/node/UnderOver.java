package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

final public class UnderOver extends MathElement {
    private MathElement first;

    private MathElement second;

    private MathElement third;

    private String firstCondition = null;

    private String secondCondition = null;

    private String firstAttr;

    private String secondAttr;

    private String thirdAttr;

    public UnderOver(Node parent) {
        super(parent);
    }

    @Override
    final public void applyStyle(MathMLStyle style) {
        // Raises the second child's script level unless isSecondCondition holds, and the third's
        // unless isAccent holds. Both lose display style, while the first child is left
        // unchanged.
        resolveChildren();

        if (!isSecondCondition()) {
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
     * An explicit firstCondition wins, parsed with false as default. Otherwise this follows
     * whether the third child is an operator. Because this overrides isAccent, code that asks
     * this node gets the same answer.
     */
    @Override
    final public boolean isAccent() {
        if (firstCondition != null) {
            return MathMLParser.parseBooleanOrDefault(firstCondition, false);
        }
        resolveChildren();
        return third.isAccent();
    }

    final public void setFirstCondition(String s) {
        firstCondition = s;
    }

    /**
     * An explicit secondCondition wins. Otherwise this follows whether the second child is an
     * operator.
     */
    final public boolean isSecondCondition() {
        if (secondCondition != null) {
            return MathMLParser.parseBooleanOrDefault(secondCondition, false);
        }
        resolveChildren();
        return second.isAccent();
    }

    final public void setSecondCondition(String s) {
        secondCondition = s;
    }

    final public String getFirstAttr() {
        return firstAttr;
    }

    final public void setFirstAttr(String s) {
        firstAttr = s;
    }

    final public String getSecondAttr() {
        return secondAttr;
    }

    final public void setSecondAttr(String s) {
        secondAttr = s;
    }

    final public String getThirdAttr() {
        return thirdAttr;
    }

    final public void setThirdAttr(String s) {
        thirdAttr = s;
    }

    // munderover attributes: accent (over), accentunder (under), align, overspace and underspace
    final public void setAccent(String s) {
        firstCondition = s;
    }

    final public void setAccentUnder(String s) {
        secondCondition = s;
    }

    final public void setAlign(String s) {
        firstAttr = s;
    }

    final public void setOverSpace(String s) {
        secondAttr = s;
    }

    final public void setUnderSpace(String s) {
        thirdAttr = s;
    }
}
