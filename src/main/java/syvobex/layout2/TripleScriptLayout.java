package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.layout.NodeFactory;

public final class TripleScriptLayout extends MathBox {
    public TripleScriptLayout(MathElement mathElement, MathBox mathBox) {
        super(mathElement, mathBox);
    }

    @Override
    public final void layoutContent() {
        SubSuperscript underOver = (SubSuperscript) getMathContext();
        BoxGroup boxGroup = getBoxGroup();
        String overShift = underOver.getSuperscriptPosition();
        String overOffset = underOver.getSuperscriptShift();
        String underShift = underOver.getSubscriptPosition();
        String underOffset = underOver.getSubscriptShift();
        MathBox mathBox = (MathBox) boxGroup.getChildren().get(0);
        MathBox mathBox2 = (MathBox) boxGroup.getChildren().get(1);
        MathBox mathBox3 = (MathBox) boxGroup.getChildren().get(2);
        placeOperator(mathBox);
        final boolean italicToken = MathElement.isLargeOpToken(mathBox.getMathContext());
        mathBox.setY(0);
        mathBox3.setY(0);
        mathBox2.setY(0);
        if ("rtl".equals(getDirection())) {
            int n = 0;
            if (italicToken) {
                n = (int) (mathBox.getHeight() * 0.25);
            }
            int n2 = mathBox2.getWidth() - n;
            if (mathBox3.getWidth() > n2) {
                n2 = mathBox3.getWidth();
            }
            mathBox2.setX(n2 - mathBox2.getWidth() + n);
            mathBox3.setX(n2 - mathBox3.getWidth());
            mathBox.setX(n2);
        }
        else {
            mathBox.setX(0);
            mathBox2.setX(mathBox.getWidth());
            mathBox3.setX(mathBox.getWidth());
            if (italicToken) {
                mathBox2.setX(mathBox2.getX() - (int) (mathBox.getHeight() * 0.25));
            }
        }
        final boolean i2;
        if (i2 = isItalic2(mathBox.getMathContext())) {
            if ("rtl".equals(getDirection())) {
                mathBox3.setX(mathBox3.getX() + (int) (mathBox.getHeight() * 0.15));
            }
            else {
                mathBox2.setX(mathBox2.getX() - (int) (mathBox.getHeight() * 0.15));
            }
        }
        SingleScriptLayout.positionSingleScript(mathBox, mathBox3, overOffset, overShift);
        ScriptBoxLayout.positionScripts(mathBox, mathBox2, underOffset, underShift);
        // split any overlap between the two scripts evenly
        if (mathBox3.getY() + mathBox3.getHeight() > mathBox2.getY()) {
            final int n3 = mathBox3.getY() + mathBox3.getHeight() - mathBox2.getY();
            mathBox3.setY(mathBox3.getY() - n3 / 2);
            mathBox2.setY(mathBox2.getY() + n3 / 2);
            boxGroup.shiftToTop();
        }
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
            boxGroup.setTail(boxGroup.getTop());
            return;
        }
        boxGroup.setTail(boxGroup.getWidth());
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
