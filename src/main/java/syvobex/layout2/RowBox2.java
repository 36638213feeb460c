package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.LinebreakElement;
import syvobex.common.mathml.node.Line;
import syvobex.layout.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A table row. Vertical alignment of its children comes from the row's alignment value.
 */
public final class RowBox2 extends MathBox {
	private boolean layoutDone;

	public RowBox2(MathElement mathContext, MathBox parent) {
		super(mathContext, parent);

		layoutDone=false;
	}

	// In rows, indicate vertical alignment of children
	@Override
	public final void layoutContent() {
		String rowalign=((Line)getMathContext()).getRow().getAlignment();
		alignChildren(this, rowalign);
	}

	/**
	 * An empty row is left unchanged. Null or "baseline" aligns by axis, then by baselines. Any
	 * value other than "top" or "bottom" centers the children.
	 */
	public static void alignChildren(MathBox self, String vAlign) {
		BoxGroup context=self.getBoxGroup();

		if(context.getChildren().size()==0) {
			return;
		}

		if("rtl".equals(self.getDirection())) {
			context.layoutRightToLeft();
		} else {
			context.layoutHorizontal();
		}
		if(vAlign==null||vAlign.equals("baseline")) {
			int target=0;
			context.alignByAxis(target);
			context.alignBaselines();
		} else if(vAlign.equals("top")) {
			context.resetVertical(0);
		} else if(vAlign.equals("bottom")) {
			for(int i=0; i<context.getChildren().size(); i++) {
				MathBox child=(MathBox)context.getChildren().get(i);
				// The context height read here is the value stored by computeHeight in the
				// previous pass.
				child.setY(context.getWidth()-child.getHeight());
			}
		} else {
			context.centerChildren();
		}
		context.shiftToTop();
	}

	@Override
	public final void centerVertically() {
		BoxGroup context=getBoxGroup();

		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.getTopExtent()!=NodeFactory.UNSET_VALUE) {
				context.setBottom(mb1.getY()+mb1.getTopExtent());
				break;
			}
		}
	}

	@Override
	public final void preLayout() {
		BoxGroup context=getBoxGroup();
		context.setTop(NodeFactory.UNSET_VALUE);
		Line tr1=(Line)getMathContext();

		String rowalign=tr1.getRow().getAlignment();
		if("top".equals(rowalign)||"center".equals(rowalign)||"axis".equals(rowalign)||"bottom".equals(rowalign)) {
			return;
		}

		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.getBaselineAbove()!=NodeFactory.UNSET_VALUE) {
				context.setTop(mb1.getY()+mb1.getBaselineAbove());
				break;
			}
		}
	}

	@Override
	public final void alignBaseline() {
		// Tail stays unset unless the row has a baseline and every child has a tail.
		BoxGroup context=getBoxGroup();
		context.setTail(NodeFactory.UNSET_VALUE);
		if(context.getTop()==NodeFactory.UNSET_VALUE) {
			return;
		}

		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.getBoxGroup().getTail()==NodeFactory.UNSET_VALUE) {
				return;
			}
		}

		int maxTail=-NodeFactory.UNSET_VALUE;
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(maxTail>mb1.getY()+mb1.getBaselineBelow()) {
				maxTail=mb1.getY()+mb1.getBaselineBelow();
			}
		}

		if(maxTail!=-NodeFactory.UNSET_VALUE) {
			context.setTail(context.getTop()-maxTail);
		}
	}

	@Override
	public final void adjustStretchyChildren() {
		if(layoutDone) {
			return; /// One layout cycle is sufficient
		}

		layoutDone=true;
		setNeedsLayout(true);
		BoxGroup context=getBoxGroup();

		// With fewer than two children there is nothing to stretch against.
		if(context.getChildren().size()<2) {
			return;
		}

		boolean stretchOrMathSize=false;
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.isStretchy()) {
				stretchOrMathSize=true;
				break;
			}
		}

		if(!stretchOrMathSize) {
			return;
		}

		boolean allSimple=true;
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(!mb1.isSimple()) {
				allSimple=false;
				break;
			}
		}

		// When every child is simple, stretching happens only if some stretchy child has a smaller
		// mathsize than the largest in the row.
		if(allSimple) {
			double mathSize=0;
			for(int i=0; i<context.getChildren().size(); i++) {
				MathBox mb1=(MathBox)context.getChildren().get(i);
				if(mb1.getMathsize2()>mathSize) {
					mathSize=mb1.getMathsize2();
				}
			}

			boolean foundLowerStretchy=false;
			for(int i=0; i<context.getChildren().size(); i++) {
				MathBox mb1=(MathBox)context.getChildren().get(i);
				if(mb1.isStretchy()) {
					if(mb1.getMathContext().getStyle().getMathsize()<mathSize) {
						foundLowerStretchy=true;
						break;
					}
				}
			}

			if(!foundLowerStretchy) {
				return;
			}
		}

		int lowestSimple=context.minVisibleTop();
		int highestSimple=context.maxVisibleBottom();
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.isStretchy()) {
				// A stretchy child grows to twice the larger distance from its bottom to the row's
				// visible top or bottom. Example: top 0, bottom 30 and childBottom 12 give a
				// descent of 18, an ascent of 12 and a height of 36. The child's own ascent and
				// descent are subtracted from that height.
				int childBottom=mb1.getY()+mb1.getTopExtent();
				int descent=highestSimple-childBottom;
				if(descent<0) {
					descent=0;
				}
				int ascent=childBottom-lowestSimple;
				int height=Math.max(ascent, descent)*2;
				if(mb1.getHeight()<height) {
					mb1.setStretchSize(height-mb1.getDescent()-mb1.getAscent());
				}
			}
		}
	}

	@Override
	public final boolean isStretchy() {
		return false;
	}

	@Override
	public final boolean hasStretchyDescendant() {
		BoxGroup context=getBoxGroup();
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.hasStretchyDescendant()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean isSimple() {
		BoxGroup context=getBoxGroup();
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(!mb1.isSimple()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public final void setStretchSize(int size) {
		BoxGroup context=getBoxGroup();
		boolean b=false;
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.isStretchy()) {
				mb1.setStretchSize(size);
				b=true;
			}
		}

		if(b) {
			layoutContent();
		}
	}

	@Override
	public final double getMathsize2() {
		double mathsize=getMathContext().getStyle().getMathsize();
		BoxGroup context=getBoxGroup();
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.getMathsize2()>mathsize) {
				mathsize=mb1.getMathsize2();
			}
		}

		return mathsize;
	}

	@Override
	public final void stretchWidth(int wrapWidth) {
		BoxGroup context=getBoxGroup();
		int indent=context.getIndent();
		if(wrapWidth<indent) {
			return;
		}

		int availableWidth=wrapWidth-indent;
		int stretchyCount=0; // If no stretchy children, cannot stretch
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.hasStretchyDescendant()) {
				stretchyCount++;
			}
		}

		if(stretchyCount==0) {
			return;
		}

		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(mb1.hasStretchyDescendant()) {
				mb1.stretchWidth(mb1.getBoxGroup().getIndent()+availableWidth/stretchyCount);
			}
		}

		layoutContent();
		setNeedsLayout(true);
	}

	@Override
	public final boolean canBreakAt(int y, int wrapWidth) {
		BoxGroup context=getBoxGroup();
		if(context.getChildren().size()!=1) {
			return true;
		}

		MathBox mb1=(MathBox)context.getChildren().get(0);
		return mb1.canBreakAt(y, wrapWidth);
	}

	/**
	 * Returns the boxes that move to the next line and removes them from this row. A negative y
	 * returns an empty list and leaves the row unchanged. Once the break point is found, every
	 * later child is moved as well.
	 */
	public final List splitAt(int y, int wrapWidth) {
		List result2=new ArrayList();
		if(y<0) {
			return result2;
		}

		BoxGroup context=getBoxGroup();
		boolean leafFirst=false;
		int truncatedAt=-1;
		for(int i=0; i<context.getChildren().size(); i++) {
			MathBox mb1=(MathBox)context.getChildren().get(i);
			if(leafFirst) {
				result2.add(mb1);
			} else if(mb1.getX()+mb1.getWidth()>y) {
				if(!mb1.canBreakAt(y-mb1.getX(), wrapWidth)) {
					// A first child that cannot break stays on this line, and cutting starts after
					// it.
					if(i==0) {
						leafFirst=true;
						truncatedAt=i+1;
						continue;
					}

					result2.add(mb1);
					truncatedAt=i;
					// even it cannot break at this element, truncate row at element
				} else if(mb1.getX()>y*0.5) { // element past half of break line
					if(i==0) {
						continue;
					}

					result2.add(mb1);
					truncatedAt=i;
				} else if(mb1 instanceof RowBox) {
					RowBox rowC=(RowBox)mb1;
					int xRemove=y-mb1.getX();
					RowBox remnant=rowC.splitRow(xRemove);
					if(remnant!=null) {
						remnant.setParent(rowC.getParent());
						result2.add(remnant);
						truncatedAt=i+1;
					}
				} else if(mb1 instanceof LineLayout) {
					LineLayout lineC=(LineLayout)mb1;
					int xRemove=y-mb1.getX();
					lineC.splitLines(xRemove, wrapWidth);
					truncatedAt=i+1;
				}
				leafFirst=true;
			}
		}

		if(result2.size()==0) {
			return result2;
		}

		// Removing the same index repeatedly works because the list shifts left after each
		// removal.
		if(truncatedAt>=0) {
			int size=context.getChildren().size();
			for(int i=truncatedAt; i<size; i++) {
				context.getChildren().remove(truncatedAt);
			}
		}
		// A lone space whose indent multiplier is "duplicate" has already been removed from this
		// row. It is just not carried to the next line.
		if(result2.size()==1) {
			MathBox remnant=(MathBox)result2.get(0);
			if(remnant.getMathContext() instanceof LinebreakElement) {
				LinebreakElement space=(LinebreakElement)remnant.getMathContext();
				if("duplicate".equals(space.getLinebreakStyle())) {
					result2.clear();
				}
			}
		}
		// The width is recomputed because children were removed.
		computeWidth();

		return result2;
	}
}
