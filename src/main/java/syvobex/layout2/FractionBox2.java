package syvobex.layout2;

import syvobex.common.MathMLStyle;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.RadicalMetrics;

/**
 * Draws the symbol named by the element through RadicalLayout. The first child is placed inside
 * the drawn symbol and the second child is placed relative to it.
 */
public final class FractionBox2 extends MathBox {
	public FractionBox2(MathElement mathContext, MathBox parent) {
		super(mathContext, parent);
	}

	@Override
	public final void layoutContent() {
		Root fn1=(Root)getMathContext();
		BoxGroup context=getBoxGroup();

		// Cleared on every pass because layoutSubtree can run this several times. Otherwise drawn
		// items would accumulate.
		context.getDecorations().clear();
		MathBox numeratorBox=(MathBox)context.getChildren().get(0);
		MathBox denominatorBox=(MathBox)context.getChildren().get(1);

		int numHeight=numeratorBox.getHeight();
		int denHeight=numeratorBox.getWidth();
		MathMLStyle style=context.getSource().getStyle();

		int top=RadicalLayout.measureRadical(numHeight, fn1.getThickness());
		// Example: top 20 gives a leftPadding of 14.
		int leftPadding=(int)(top*0.7);
		// Example: numHeight 20 and a thickness of 0.1 give (20 + 2) * 0.35 = 7.7, truncated to 7.
		int descenderPaddingTop=(int)((numHeight+numHeight*RadicalLayout.getThickness(fn1.getThickness()))*0.35);

		RadicalMetrics simpleResult=null;
		if("rtl".equals(getDirection())) {
			simpleResult=RadicalLayout.drawRadical(context, denHeight+2, 0, denHeight, numHeight, top, style, fn1.isClosed(), fn1.getClosedLength(), getDirection(), fn1.getThickness());
			if(fn1.isClosed()) {
				numeratorBox.setX((int)simpleResult.getOffsetY()+1);
			} else {
				numeratorBox.setX(1);
			}
		} else {
			simpleResult=RadicalLayout.drawRadical(context, 0, 0, denHeight, numHeight, top, style, fn1.isClosed(), fn1.getClosedLength(), getDirection(), fn1.getThickness());
			numeratorBox.setX((int)simpleResult.getOffsetX());
			if(fn1.isClosed()) {
				setRightMargin(1+(int)simpleResult.getOffsetY());
			} else {
				setRightMargin(1);
			}
		}

		numeratorBox.setY((int)simpleResult.getOffsetY()+1);

		if("rtl".equals(getDirection())) {
			denominatorBox.setX(context.getIndent()-leftPadding);
		} else {
			// Can be negative when the second child is wider than leftPadding; the shifts below
			// run after all positioning for that reason.
			denominatorBox.setX(leftPadding-denominatorBox.getWidth());
		}

		// Puts the second child's bottom edge at descenderPaddingTop.
		denominatorBox.setY(descenderPaddingTop-denominatorBox.getHeight());

		context.shiftToLeft();
		context.shiftToTop();

		if(numeratorBox.getBaselineAbove()!=NodeFactory.UNSET_VALUE) {
			context.setTop(numeratorBox.getY()+numeratorBox.getBaselineAbove());
		}

		context.setBottom(numeratorBox.getY()+numeratorBox.getTopExtent());
	}

	@Override
	public final boolean isStretchy() {
		BoxGroup context=getBoxGroup();

		MathBox box=(MathBox)context.getChildren().get(0);
		return box.isStretchy();
	}

	@Override
	public final void setStretchSize(int size) {
		BoxGroup context=getBoxGroup();

		MathBox leftBox=(MathBox)context.getChildren().get(0);
		leftBox.setStretchSize(size);
	}
}
