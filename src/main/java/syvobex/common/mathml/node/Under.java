/*
 * Caches its first two children the first time they are needed and decides from them whether the
 * under part is an accent. The accentunder setting overrides that decision, and the decision
 * controls whether the second child gets a higher script level when styling.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

final public class Under extends MathElement {
    private MathElement first;

    private MathElement second;

    private String accentUnder = null;

    private String align;

    private String underSpace;

    public Under(Node parent) {
        super(parent);
    }

    @Override
    public final void applyStyle(MathMLStyle style) {
        // The second child gets one more script level unless accentunder is on. Its display
        // style is always turned off; the first child is untouched.
        resolveChildren();
        if (!isAccentUnder()) {
            second.adjustScriptLevel(1);
        }
        second.propagateDisplayStyle(false);
        super.applyStyle(style);
    }

    /**
     * Runs only while first is still null, so the first two children are read once. At least two
     * children must exist by then, and children changed afterwards are not seen.
     */
    private void resolveChildren() {
        if (first != null) {
            return;
        }
        first = (MathElement) getChildren().get(0);
        second = (MathElement) getChildren().get(1);
    }

    final public MathElement getFirst() {
        return first;
    }

    final public MathElement getSecond() {
        return second;
    }

    final public boolean isAccentUnder() {
        // An explicit accentunder wins and is parsed with false as the default. For example "true"
        // makes this return true, so the second child keeps its script level; otherwise the result
        // follows the second child's isAccent.
        if (accentUnder != null) {
            return MathMLParser.parseBooleanOrDefault(accentUnder, false);
        }
        resolveChildren();
        return second.isAccent();
    }

    final public String getAlign() {
        return align;
    }

    final public String getUnderSpace() {
        return underSpace;
    }

    // munder attributes: accentunder, align and underspace
    final public void setAccentUnder(String s) {
        accentUnder = s;
    }

    final public void setAlign(String s) {
        align = s;
    }

    final public void setUnderSpace(String s) {
        underSpace = s;
    }
}
