/*
 * Places a base box and a superscript box, the group's first and second children, side by side and
 * raises the superscript by moving the base down rather than moving the superscript up.
 * layoutContent chooses x from the direction, then positionSuperscript sets the base's y while the
 * superscript stays at 0. The baseline and axis come from the base, and the tail depends on
 * whether the superscript is an accent.
 */
package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.layout.NodeFactory;

public final class SuperscriptLayout extends MathBox {
    public SuperscriptLayout(MathElement mathElement, MathBox parent) {
        super(mathElement, parent);
    }

    @Override
    public final void layoutContent() {
        Superscript script = (Superscript) getElement();
        BoxGroup boxGroup = getBoxGroup();
        String shift = script.getSuperscriptPosition();
        String offset = script.getSuperscriptShift();
        MathBox base = (MathBox) boxGroup.getChildren().get(0);
        MathBox superscript = (MathBox) boxGroup.getChildren().get(1);
        placeOperator(base);
        base.setY(0);
        superscript.setY(0);
        // In rtl the superscript takes the left slot, and the base follows at the superscript's
        // width.
        if ("rtl".equals(getDirection())) {
            superscript.setX(0);
            base.setX(superscript.getWidth());
        }
        else {
            base.setX(0);
            superscript.setX(base.getWidth());
        }
        // Only in rtl, an italic base moves left by 15% of its own height, so a height of 40
        // shifts it by 6.
        if (isInnermostItalic(base.getElement()) && "rtl".equals(getDirection())) {
            base.setX(base.getX() - (int) (base.getHeight() * 0.15));
        }
        positionSuperscript(base, superscript, offset, shift);
    }

    @Override
    public final void centerVertically() {
        super.centerVertically();
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getAxisY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setAxis(base.getY() + base.getAxisY());
        }
    }

    @Override
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox base;
        if ((base = (MathBox) boxGroup.getChildren().get(0)).getBaselineY() != NodeFactory.UNSET_VALUE) {
            boxGroup.setBaseline(base.getY() + base.getBaselineY());
            return;
        }
        // With no base baseline, the group baseline is cleared explicitly.
        boxGroup.setBaseline(NodeFactory.UNSET_VALUE);
    }

    @Override
    public final void alignBaseline() {
        BoxGroup boxGroup;
        if ((boxGroup = getBoxGroup()).getBaseline() != NodeFactory.UNSET_VALUE) {
            final MathBox base = (MathBox) boxGroup.getChildren().get(0);
            int n = base.getBoxGroup().getTail();
            MathBox superscript;
            // An accent superscript reuses the base's own tail when the base has one. Otherwise
            // the tail is the full content height.
            if ((superscript = (MathBox) boxGroup.getChildren().get(1)).getElement().isAccent() && n != NodeFactory.UNSET_VALUE) {
                boxGroup.setTail(n);
                return;
            }
            boxGroup.setTail(boxGroup.getContentHeight());
            return;
        }
        boxGroup.setTail(NodeFactory.UNSET_VALUE);
    }

    /**
     * Moves the base, not the superscript. The base y is the negated part of the base below its
     * baseline, plus the superscript axis and the converted offset, minus a quarter of shift for a
     * base that is not a large operator. Below 10, axis 12, offset 0 and n = 3 give a base y of
     * -1.
     */
    public static void positionSuperscript(final MathBox base, final MathBox superscript, final String offset, final String shift) {
        int n = 0;
        final boolean largeOpToken = MathElement.isLargeOpToken(base.getElement());
        if (!largeOpToken) {
            n = (int) (LengthUnits.convertLength(shift, superscript.getHeight()) * 0.25);
        }
        int n2 = 0;
        if (offset != null) {
            n2 = (int) LengthUnits.convertLength(offset, superscript.getElement().getStyle().getMathsize());
        }
        base.setY(-base.getBaselineBelow() + superscript.getAxisY() + n2 - n);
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
