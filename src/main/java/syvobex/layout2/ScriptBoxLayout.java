package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Subscript;
import syvobex.layout.NodeFactory;

public final class ScriptBoxLayout extends MathBox {
    public ScriptBoxLayout(MathElement mathElement, MathBox mathBox) {
        super(mathElement, mathBox);
    }

    @Override
    public final void layoutContent() {
        Subscript under = (Subscript) getMathContext();
        BoxGroup boxGroup = getBoxGroup();
        String s = under.getSubscriptPosition();
        String s2 = under.getSubscriptShift();
        MathBox mathBox = (MathBox) boxGroup.getChildren().get(0);
        MathBox mathBox2 = (MathBox) boxGroup.getChildren().get(1);
        placeOperator(mathBox);
        mathBox.setY(0);
        mathBox2.setY(0);
        final boolean italicToken = MathElement.isLargeOpToken(mathBox.getMathContext());
        if ("rtl".equals(getDirection())) {
            int n = 0;
            if (italicToken) {
                n = (int) (mathBox.getHeight() * 0.25);
            }
            if (mathBox2.getWidth() - n > 0) {
                mathBox2.setX(0);
                mathBox.setX(mathBox2.getWidth() - n);
            }
            else {
                mathBox.setX(0);
                mathBox2.setX(n - mathBox2.getWidth());
            }
        }
        else {
            mathBox.setX(0);
            mathBox2.setX(mathBox.getWidth());
            if (italicToken) {
                mathBox2.setX(mathBox2.getX() - (int) (mathBox.getHeight() * 0.25));
            }
        }
        final boolean i2;
        if ((i2 = isItalic2(mathBox.getMathContext())) && "ltr".equals(getDirection())) {
            mathBox2.setX(mathBox2.getX() - (int) (mathBox.getHeight() * 0.15));
        }
        positionScripts(mathBox, mathBox2, s2, s);
    }

    @Override
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox mathBox;
        if ((mathBox = (MathBox) boxGroup.getChildren().get(0)).getBaselineAbove() != NodeFactory.UNSET_VALUE) {
            boxGroup.setTop(mathBox.getY() + mathBox.getBaselineAbove());
            boxGroup.setTail(boxGroup.getTop());
            return;
        }
        boxGroup.setTail(boxGroup.getWidth());
    }

    @Override
    public final void centerVertically() {
        super.centerVertically();
        BoxGroup boxGroup = getBoxGroup();
        MathBox mathBox;
        if ((mathBox = (MathBox) boxGroup.getChildren().get(0)).getTopExtent() != NodeFactory.UNSET_VALUE) {
            boxGroup.setBottom(mathBox.getY() + mathBox.getTopExtent());
        }
    }

    @Override
    public final void alignBaseline() {
        BoxGroup boxGroup;
        if ((boxGroup = getBoxGroup()).getTop() != NodeFactory.UNSET_VALUE) {
            boxGroup.setTail(boxGroup.getTop());
            return;
        }
        boxGroup.setTail(boxGroup.getWidth());
    }

    public static void positionScripts(final MathBox mathBox, final MathBox mathBox2, final String offset, final String shift) {
        int n = 0;
        final boolean italicToken = MathElement.isLargeOpToken(mathBox.getMathContext());
        if (!italicToken) {
            n = (int) (LengthUnits.convertLength(shift, mathBox2.getHeight()) * 0.25);
        }
        int n2 = 0;
        if (offset != null) {
            n2 = (int) LengthUnits.convertLength(offset, mathBox2.getMathContext().getStyle().getMathsize());
        }
        if (mathBox.getBaselineAbove() != NodeFactory.UNSET_VALUE) {
            mathBox2.setY(mathBox.getY() + mathBox.getBaselineAbove() - mathBox2.getTopExtent() + n2);
        }
        else {
            mathBox2.setY(mathBox.getY() + mathBox.getHeight() - mathBox2.getTopExtent() + n2);
        }
        if (!italicToken) {
            mathBox2.setY(mathBox2.getY() - n);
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
