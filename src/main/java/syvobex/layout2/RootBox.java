/*
 * Lays out a radical. The first child is the base and the second the index; both are placed around
 * a sign drawn by RadicalLayout, mirrored for right-to-left text. The line's baseline and axis are
 * taken from the base. Stretch queries and requests go to the base alone, and layoutContent needs
 * at least two children.
 */
package syvobex.layout2;

import syvobex.common.MathMLStyle;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.RadicalMetrics;

public final class RootBox extends MathBox {
	public RootBox(MathElement mathContext, MathBox parent) {
		super(mathContext, parent);
	}

	@Override
	public final void layoutContent() {
		Root root=(Root)getElement();
		BoxGroup boxGroup=getBoxGroup();

		// Decorations are cleared so each layout pass draws the radical into an empty set.
		boxGroup.getDecorations().clear();
		MathBox baseBox=(MathBox)boxGroup.getChildren().get(0);
		MathBox indexBox=(MathBox)boxGroup.getChildren().get(1);

		int baseHeight=baseBox.getHeight();
		int baseWidth=baseBox.getWidth();
		MathMLStyle style=boxGroup.getSource().getStyle();

		int top=RadicalLayout.measureRadical(baseHeight, root.getThickness());
		// The index is placed relative to 70% of the measured top; a top of 10 gives 7.
		int leftPadding=(int)(top*0.7);
		// Example: baseHeight 20 and a thickness of 0.1 give (20 + 2) * 0.35 = 7.7, truncated to 7.
		int descenderPaddingTop=(int)((baseHeight+baseHeight*RadicalLayout.getThickness(root.getThickness()))*0.35);

		RadicalMetrics simpleResult=null;
		if("rtl".equals(getDirection())) {
			simpleResult=RadicalLayout.drawRadical(boxGroup, baseWidth+2, 0, baseWidth, baseHeight, top, style, root.isClosed(), root.getClosedLength(), getDirection(), root.getThickness());
			if(root.isClosed()) {
				baseBox.setX((int)simpleResult.getOffsetY()+1);
			} else {
				baseBox.setX(1);
			}
		} else {
			simpleResult=RadicalLayout.drawRadical(boxGroup, 0, 0, baseWidth, baseHeight, top, style, root.isClosed(), root.getClosedLength(), getDirection(), root.getThickness());
			baseBox.setX((int)simpleResult.getOffsetX());
			if(root.isClosed()) {
				setRightMargin(1+(int)simpleResult.getOffsetY());
			} else {
				setRightMargin(1);
			}
		}

		// The base sits one unit below the drawn sign's vertical offset.
		baseBox.setY((int)simpleResult.getOffsetY()+1);

		if("rtl".equals(getDirection())) {
			indexBox.setX(boxGroup.getContentWidth()-leftPadding);
		} else {
			// In left-to-right text the index's right edge sits at leftPadding, so x can be
			// negative: leftPadding 7 and index width 10 give -3. In right-to-left text its left
			// edge sits leftPadding in from the content width stored by the previous computeWidth.
			indexBox.setX(leftPadding-indexBox.getWidth());
		}

		// The index's bottom edge sits at descenderPaddingTop, so an index taller than that gets a
		// negative y.
		indexBox.setY(descenderPaddingTop-indexBox.getHeight());

		boxGroup.shiftToLeft();
		boxGroup.shiftToTop();

		// Without a base baseline, the radical's baseline keeps its earlier value.
		if(baseBox.getBaselineY()!=NodeFactory.UNSET_VALUE) {
			boxGroup.setBaseline(baseBox.getY()+baseBox.getBaselineY());
		}

		boxGroup.setAxis(baseBox.getY()+baseBox.getAxisY());
	}

	@Override
	public final boolean isStretchy() {
		BoxGroup boxGroup=getBoxGroup();

		// Only the base decides; the index's stretchiness is not consulted.
		MathBox box=(MathBox)boxGroup.getChildren().get(0);
		return box.isStretchy();
	}

	@Override
	public final void setStretchSize(int size) {
		BoxGroup boxGroup=getBoxGroup();

		MathBox leftBox=(MathBox)boxGroup.getChildren().get(0);
		leftBox.setStretchSize(size);
	}
}
