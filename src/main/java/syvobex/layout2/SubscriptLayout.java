/*
 * Places a base box and a subscript box, the group's first and second children, side by side and
 * lowers the subscript relative to the base. layoutContent sets x from the direction with
 * large-operator and italic adjustments, then calls positionSubscript for y. The group's baseline
 * and axis come from the base, and stretching is passed through to the base.
 */
package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Subscript;
import syvobex.layout.NodeFactory;

public final class SubscriptLayout extends MathBox {
    public SubscriptLayout(MathElement mathElement, MathBox parent) {
        super(mathElement, parent);
    }

    @Override
    public final void layoutContent() {
        Subscript under = (Subscript) getElement();
        BoxGroup boxGroup = getBoxGroup();
        String shift = under.getSubscriptPosition();
        String offset = under.getSubscriptShift();
        MathBox base = (MathBox) boxGroup.getChildren().get(0);
        MathBox subscript = (MathBox) boxGroup.getChildren().get(1);
        placeOperator(base);
        base.setY(0);
        subscript.setY(0);
        final boolean largeOpToken = MathElement.isLargeOpToken(base.getElement());
        if ("rtl".equals(getDirection())) {
            int n = 0;
            // A large operator pulls the subscript in under itself by a quarter of its height. In
            // rtl, a subscript width of 30 and a base height of 40 give n = 10, which puts the
            // base at x 20.
            if (largeOpToken) {
                n = (int) (base.getHeight() * 0.25);
            }
            if (subscript.getWidth() - n > 0) {
                subscript.setX(0);
                base.setX(subscript.getWidth() - n);
            }
            else {
                base.setX(0);
                subscript.setX(n - subscript.getWidth());
            }
        }
        else {
            base.setX(0);
            subscript.setX(base.getWidth());
            if (largeOpToken) {
                subscript.setX(subscript.getX() - (int) (base.getHeight() * 0.25));
            }
        }
        // Only in ltr, an italic base pulls the subscript left by 15% of the base height, so a
        // height of 40 shifts it by 6.
        if (isInnermostItalic(base.getElement()) && "ltr".equals(getDirection())) {
            subscript.setX(subscript.getX() - (int) (base.getHeight() * 0.15));
        }
        positionSubscript(base, subscript, offset, shift);
    }

    @Override
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getBaselineY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setBaseline(base.getY() + base.getBaselineY());
            boxGroup.setTail(boxGroup.getBaseline());
            return;
        }
        boxGroup.setTail(boxGroup.getContentHeight());
    }

    @Override
    public final void centerVertically() {
        // Runs after the superclass pass so that the base's axis, when it is known, replaces the
        // group axis.
        super.centerVertically();
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getAxisY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setAxis(base.getY() + base.getAxisY());
        }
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
     * Sets only the subscript's y. It takes the base baseline, or the base bottom when no baseline
     * is set, subtracts the subscript axis and adds the converted offset. For a base that is not a
     * large operator, it also subtracts a quarter of shift converted against the subscript height.
     * Base y 0, baseline 30, axis 8, offset 0 and n = 4 give y 18.
     */
    public static void positionSubscript(final MathBox base, final MathBox subscript, final String offset, final String shift) {
        int n = 0;
        final boolean largeOpToken = MathElement.isLargeOpToken(base.getElement());
        if (!largeOpToken) {
            n = (int) (LengthUnits.convertLength(shift, subscript.getHeight()) * 0.25);
        }
        int n2 = 0;
        if (offset != null) {
            n2 = (int) LengthUnits.convertLength(offset, subscript.getElement().getStyle().getMathsize());
        }
        if (base.getBaselineY() != NodeFactory.UNSET_VALUE) {
            subscript.setY(base.getY() + base.getBaselineY() - subscript.getAxisY() + n2);
        }
        else {
            subscript.setY(base.getY() + base.getHeight() - subscript.getAxisY() + n2);
        }
        if (!largeOpToken) {
            subscript.setY(subscript.getY() - n);
        }
    }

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
