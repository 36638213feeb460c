package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.layout.NodeFactory;

public final class SingleScriptLayout extends MathBox {
    public SingleScriptLayout(MathElement mathElement, MathBox mathBox) {
        super(mathElement, mathBox);
    }

    @Override
    public final void layoutContent() {
        Superscript script = (Superscript) getMathContext();
        BoxGroup boxGroup = getBoxGroup();
        String shift = script.getSuperscriptPosition();
        String offset = script.getSuperscriptShift();
        MathBox mathBox = (MathBox) boxGroup.getChildren().get(0);
        MathBox mathBox2 = (MathBox) boxGroup.getChildren().get(1);
        placeOperator(mathBox);
        mathBox.setY(0);
        mathBox2.setY(0);
        if ("rtl".equals(getDirection())) {
            mathBox2.setX(0);
            mathBox.setX(mathBox2.getWidth());
        }
        else {
            mathBox.setX(0);
            mathBox2.setX(mathBox.getWidth());
        }
        final boolean i2;
        if ((i2 = isItalic2(mathBox.getMathContext())) && "rtl".equals(getDirection())) {
            mathBox.setX(mathBox.getX() - (int) (mathBox.getHeight() * 0.15));
        }
        positionSingleScript(mathBox, mathBox2, offset, shift);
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
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox mathBox;
        if ((mathBox = (MathBox) boxGroup.getChildren().get(0)).getBaselineAbove() != NodeFactory.UNSET_VALUE) {
            boxGroup.setTop(mathBox.getY() + mathBox.getBaselineAbove());
            return;
        }
        boxGroup.setTop(NodeFactory.UNSET_VALUE);
    }

    @Override
    public final void alignBaseline() {
        BoxGroup boxGroup;
        if ((boxGroup = getBoxGroup()).getTop() != NodeFactory.UNSET_VALUE) {
            final MathBox mathBox = (MathBox) boxGroup.getChildren().get(0);
            int n = mathBox.getBoxGroup().getTail();
            MathBox mathBox2;
            if ((mathBox2 = (MathBox) boxGroup.getChildren().get(1)).getMathContext().isAccent() && n != NodeFactory.UNSET_VALUE) {
                boxGroup.setTail(n);
                return;
            }
            boxGroup.setTail(boxGroup.getWidth());
            return;
        }
        boxGroup.setTail(NodeFactory.UNSET_VALUE);
    }

    public static void positionSingleScript(final MathBox mathBox, final MathBox mathBox2, final String offset, final String shift) {
        int n = 0;
        final boolean italicToken = MathElement.isLargeOpToken(mathBox.getMathContext());
        if (!italicToken) {
            n = (int) (LengthUnits.convertLength(shift, mathBox2.getHeight()) * 0.25);
        }
        int n2 = 0;
        if (offset != null) {
            n2 = (int) LengthUnits.convertLength(offset, mathBox2.getMathContext().getStyle().getMathsize());
        }
        mathBox.setY(-mathBox.getBaselineBelow() + mathBox2.getTopExtent() + n2 - n);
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
