/*
 * Places a base with a subscript and a superscript on the same side, reading children 0, 1 and 2
 * as base, subscript and superscript. Horizontal placement depends on direction and on whether the
 * base is a large operator or italic. Vertical placement comes from the superscript and subscript
 * positioning helpers, and any overlap between the scripts is then split. Baseline, axis and
 * stretching follow the base.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.layout.NodeFactory;

public final class TripleScriptLayout extends MathBox {
    public TripleScriptLayout(MathElement mathElement, MathBox parent) {
        super(mathElement, parent);
    }

    @Override
    public final void layoutContent() {
        SubSuperscript underOver = (SubSuperscript) getElement();
        BoxGroup boxGroup = getBoxGroup();
        String overShift = underOver.getSuperscriptPosition();
        String overOffset = underOver.getSuperscriptShift();
        String underShift = underOver.getSubscriptPosition();
        String underOffset = underOver.getSubscriptShift();
        MathBox base = (MathBox) boxGroup.getChildren().get(0);
        MathBox subscript = (MathBox) boxGroup.getChildren().get(1);
        MathBox superscript = (MathBox) boxGroup.getChildren().get(2);
        placeOperator(base);
        final boolean largeOpToken = MathElement.isLargeOpToken(base.getElement());
        base.setY(0);
        superscript.setY(0);
        subscript.setY(0);
        if ("rtl".equals(getDirection())) {
            int n = 0;
            if (largeOpToken) {
                n = (int) (base.getHeight() * 0.25);
            }
            // In right-to-left text the scripts sit left of the base, and n2 is the width they
            // need. With a subscript 30 wide, a superscript 20 wide and a large operator 32 high,
            // n = 8 and n2 = 22. The subscript then starts at 0, the superscript at 2 and the base
            // at 22, with the subscript tucking 8 under the base.
            int n2 = subscript.getWidth() - n;
            if (superscript.getWidth() > n2) {
                n2 = superscript.getWidth();
            }
            subscript.setX(n2 - subscript.getWidth() + n);
            superscript.setX(n2 - superscript.getWidth());
            base.setX(n2);
        }
        else {
            base.setX(0);
            subscript.setX(base.getWidth());
            superscript.setX(base.getWidth());
            if (largeOpToken) {
                subscript.setX(subscript.getX() - (int) (base.getHeight() * 0.25));
            }
        }
        if (isInnermostItalic(base.getElement())) {
            if ("rtl".equals(getDirection())) {
                superscript.setX(superscript.getX() + (int) (base.getHeight() * 0.15));
            }
            else {
                subscript.setX(subscript.getX() - (int) (base.getHeight() * 0.15));
            }
        }
        SuperscriptLayout.positionSuperscript(base, superscript, overOffset, overShift);
        SubscriptLayout.positionSubscript(base, subscript, underOffset, underShift);
        // split any overlap between the two scripts evenly
        if (superscript.getY() + superscript.getHeight() > subscript.getY()) {
            // With the superscript's bottom at 20 and the subscript's top at 14, n3 = 6 and each
            // script moves 3. An odd overlap such as 7 moves each by 3, leaving 1.
            final int n3 = superscript.getY() + superscript.getHeight() - subscript.getY();
            superscript.setY(superscript.getY() - n3 / 2);
            subscript.setY(subscript.getY() + n3 / 2);
            boxGroup.shiftToTop();
        }
    }

    @Override
    public final void centerVertically() {
        super.centerVertically();
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        // If the base has no axis, the axis set by the superclass call stays.
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getAxisY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setAxis(base.getY() + base.getAxisY());
        }
    }

    @Override
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        // The tail follows the base's baseline when the base has one; otherwise only the tail
        // changes, to the full content height.
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getBaselineY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setBaseline(base.getY() + base.getBaselineY());
            boxGroup.setTail(boxGroup.getBaseline());
            return;
        }
        boxGroup.setTail(boxGroup.getContentHeight());
    }

    @Override
    public final void alignBaseline() {
        BoxGroup boxGroup;
        if ((boxGroup = getBoxGroup()).getBaseline() != NodeFactory.UNSET_VALUE) {
            boxGroup.setTail(boxGroup.getBaseline());
            return;
        }
        boxGroup.setTail(boxGroup.getContentHeight());
    }

    /**
     * Stretch queries and stretch sizes are passed to the base.
     */
    @Override
    public final boolean isStretchy() {
        BoxGroup boxGroup = getBoxGroup();
        return ((MathBox) boxGroup.getChildren().get(0)).isStretchy();
    }

    @Override
    public final void setStretchSize(final int n) {
        BoxGroup boxGroup = getBoxGroup();
        ((MathBox) boxGroup.getChildren().get(0)).setStretchSize(n);
    }
}
