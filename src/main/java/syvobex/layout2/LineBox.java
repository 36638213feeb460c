/*
 * Lays out one line of a row. It places children horizontally in the writing direction and aligns
 * them vertically by the row's alignment value. It derives the line's axis, baseline and tail from
 * its children, stretches stretchy children to the line's vertical extent, and cuts the line at a
 * horizontal position for wrapping. The MathBox layout loop calls these overrides in a fixed
 * order: centerVertically and preLayout read child positions set by layoutContent, and
 * alignBaseline depends on the baseline preLayout chose. adjustStretchyChildren forces exactly one
 * extra pass of that loop per box.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.LinebreakElement;
import syvobex.common.mathml.node.Line;
import syvobex.layout.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of an mrow. Vertical alignment of its children comes from the row's alignment value.
 */
public final class LineBox extends MathBox {
	/**
	 * Set on the first call to adjustStretchyChildren and never cleared, so stretching is
	 * attempted once per box.
	 */
	private boolean layoutDone;

	public LineBox(MathElement mathContext, MathBox parent) {
		super(mathContext, parent);

		layoutDone=false;
	}

	// In rows, indicate vertical alignment of children
	@Override
	public final void layoutContent() {
		// The element must be a Line, or the cast fails.
		String rowalign=((Line)getElement()).getRow().getAlignment();
		alignChildren(this, rowalign);
	}

	/**
	 * An empty row is left unchanged. Null or "baseline" aligns the baselines, then the other
	 * children by axis. Any value other than "top" or "bottom" centers the children.
	 */
	public static void alignChildren(MathBox self, String vAlign) {
		BoxGroup boxGroup=self.getBoxGroup();

		if(boxGroup.getChildren().size()==0) {
			return;
		}

		// Children get their horizontal positions before any vertical mode below is applied.
		if("rtl".equals(self.getDirection())) {
			boxGroup.layoutRightToLeft();
		} else {
			boxGroup.layoutHorizontal();
		}
		if(vAlign==null||vAlign.equals("baseline")) {
			boxGroup.alignBaselinesAt(0);
			boxGroup.alignRemainingByAxis();
		} else if(vAlign.equals("top")) {
			boxGroup.resetVertical(0);
		} else if(vAlign.equals("bottom")) {
			// Each child's bottom edge meets the content height; with content height 40 and a
			// child height of 15 the child gets y 25.
			for(int i=0; i<boxGroup.getChildren().size(); i++) {
				MathBox child=(MathBox)boxGroup.getChildren().get(i);
				// The content height read here is the value stored by computeHeight in the
				// previous pass.
				child.setY(boxGroup.getContentHeight()-child.getHeight());
			}
		} else {
			boxGroup.centerChildren();
		}
		boxGroup.shiftToTop();
	}

	@Override
	public final void centerVertically() {
		BoxGroup boxGroup=getBoxGroup();

		// The first child with a set axis decides the line's axis. If no child has one, the axis
		// keeps its earlier value instead of falling back to half the height as the base class
		// does.
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.getAxisY()!=NodeFactory.UNSET_VALUE) {
				boxGroup.setAxis(child.getY()+child.getAxisY());
				break;
			}
		}
	}

	@Override
	public final void preLayout() {
		BoxGroup boxGroup=getBoxGroup();
		// Cleared first, so a line with an explicit non-baseline alignment, or with no child
		// carrying a baseline, ends up with no baseline.
		boxGroup.setBaseline(NodeFactory.UNSET_VALUE);
		Line line=(Line)getElement();

		String rowalign=line.getRow().getAlignment();
		if("top".equals(rowalign)||"center".equals(rowalign)||"axis".equals(rowalign)||"bottom".equals(rowalign)) {
			return;
		}

		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.getBaselineY()!=NodeFactory.UNSET_VALUE) {
				boxGroup.setBaseline(child.getY()+child.getBaselineY());
				break;
			}
		}
	}

	@Override
	public final void alignBaseline() {
		BoxGroup boxGroup=getBoxGroup();
		// The tail starts unset and stays so unless the line has a baseline and every child
		// already has a tail.
		boxGroup.setTail(NodeFactory.UNSET_VALUE);
		if(boxGroup.getBaseline()==NodeFactory.UNSET_VALUE) {
			return;
		}

		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.getBoxGroup().getTail()==NodeFactory.UNSET_VALUE) {
				return;
			}
		}

		// Starts at the negated unset marker and keeps the smallest child y plus getBaselineBelow.
		// If no child value is below that marker, the tail stays unset; otherwise the tail is the
		// baseline minus the kept value.
		int maxTail=-NodeFactory.UNSET_VALUE;
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(maxTail>child.getY()+child.getBaselineBelow()) {
				maxTail=child.getY()+child.getBaselineBelow();
			}
		}

		if(maxTail!=-NodeFactory.UNSET_VALUE) {
			boxGroup.setTail(boxGroup.getBaseline()-maxTail);
		}
	}

	@Override
	public final void adjustStretchyChildren() {
		if(layoutDone) {
			return; /// One layout cycle is sufficient
		}

		// The flag and the relayout request come before every early return. So the MathBox loop
		// always repeats once after the first call, and on the second pass this returns at once
		// and the loop can finish.
		layoutDone=true;
		setNeedsLayout(true);
		BoxGroup boxGroup=getBoxGroup();

		if(boxGroup.getChildren().size()<2) {
			return;
		}

		// Stretching is considered only when at least one child is stretchy.
		boolean stretchOrMathSize=false;
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.isStretchy()) {
				stretchOrMathSize=true;
				break;
			}
		}

		if(!stretchOrMathSize) {
			return;
		}

		boolean allSimple=true;
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(!child.isSimple()) {
				allSimple=false;
				break;
			}
		}

		// When every child is simple, stretching is skipped unless some stretchy child's own
		// mathsize is below the largest mathsize among the children.
		if(allSimple) {
			double mathSize=0;
			for(int i=0; i<boxGroup.getChildren().size(); i++) {
				MathBox child=(MathBox)boxGroup.getChildren().get(i);
				if(child.getMaxMathsize()>mathSize) {
					mathSize=child.getMaxMathsize();
				}
			}

			boolean foundLowerStretchy=false;
			for(int i=0; i<boxGroup.getChildren().size(); i++) {
				MathBox child=(MathBox)boxGroup.getChildren().get(i);
				if(child.isStretchy()) {
					if(child.getElement().getStyle().getMathsize()<mathSize) {
						foundLowerStretchy=true;
						break;
					}
				}
			}

			if(!foundLowerStretchy) {
				return;
			}
		}

		int lowestSimple=boxGroup.minVisibleTop();
		int highestSimple=boxGroup.maxVisibleBottom();
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.isStretchy()) {
				int childBottom=child.getY()+child.getAxisY();
				int descent=highestSimple-childBottom;
				if(descent<0) {
					descent=0;
				}
				int ascent=childBottom-lowestSimple;
				// Twice the larger distance keeps the stretched child symmetric about its axis.
				// With a visible top at 0, a visible bottom at 30 and the child's axis at 12,
				// ascent is 12, descent 18 and the target 36. Only the content part is requested:
				// the target minus the child's own ascent and descent.
				int height=Math.max(ascent, descent)*2;
				if(child.getHeight()<height) {
					child.setStretchSize(height-child.getDescent()-child.getAscent());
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
		BoxGroup boxGroup=getBoxGroup();
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.hasStretchyDescendant()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final boolean isSimple() {
		BoxGroup boxGroup=getBoxGroup();
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(!child.isSimple()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public final void setStretchSize(int size) {
		BoxGroup boxGroup=getBoxGroup();
		// Records whether any child was stretched, so the line is re-placed only then.
		boolean b=false;
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.isStretchy()) {
				child.setStretchSize(size);
				b=true;
			}
		}

		if(b) {
			layoutContent();
		}
	}

	@Override
	public final double getMaxMathsize() {
		// Returns the largest mathsize of this element and, recursively, of all its descendants.
		double mathsize=getElement().getStyle().getMathsize();
		BoxGroup boxGroup=getBoxGroup();
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.getMaxMathsize()>mathsize) {
				mathsize=child.getMaxMathsize();
			}
		}

		return mathsize;
	}

	@Override
	public final void stretchWidth(int wrapWidth) {
		BoxGroup boxGroup=getBoxGroup();
		// The current content width counts as already used; a wrap width smaller than it leaves
		// the line unchanged.
		int indent=boxGroup.getContentWidth();
		if(wrapWidth<indent) {
			return;
		}

		int availableWidth=wrapWidth-indent;
		int stretchyCount=0; // If no stretchy children, cannot stretch
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.hasStretchyDescendant()) {
				stretchyCount++;
			}
		}

		if(stretchyCount==0) {
			return;
		}

		// Free width is shared evenly by integer division. With wrap width 100, content width 70
		// and two such children, each grows by 15; with four children each grows by 7 and the
		// remainder 2 is dropped.
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.hasStretchyDescendant()) {
				child.stretchWidth(child.getBoxGroup().getContentWidth()+availableWidth/stretchyCount);
			}
		}

		// Children are re-placed after their widths changed, and the layout loop is asked to run
		// again.
		layoutContent();
		setNeedsLayout(true);
	}

	@Override
	public final boolean canBreakAt(int y, int wrapWidth) {
		BoxGroup boxGroup=getBoxGroup();
		// A line with zero or several children always reports a break as possible; only a single
		// child decides for itself.
		if(boxGroup.getChildren().size()!=1) {
			return true;
		}

		MathBox child=(MathBox)boxGroup.getChildren().get(0);
		return child.canBreakAt(y, wrapWidth);
	}

	/**
	 * Cuts the line at horizontal position y and returns the boxes that go to the next line,
	 * removing them and what follows from this line. A negative y moves nothing. The first child
	 * whose right edge passes y decides the cut; every later child is moved whole.
	 */
	public final List splitAt(int y, int wrapWidth) {
		List movedBoxes=new ArrayList();
		if(y<0) {
			return movedBoxes;
		}

		BoxGroup boxGroup=getBoxGroup();
		boolean leafFirst=false;
		int truncatedAt=-1;
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(leafFirst) {
				movedBoxes.add(child);
			} else if(child.getX()+child.getWidth()>y) {
				// A child that cannot break there is moved whole and the line ends before it. If
				// it is the first child, it stays and only the children after it move.
				if(!child.canBreakAt(y-child.getX(), wrapWidth)) {
					if(i==0) {
						leafFirst=true;
						truncatedAt=i+1;
						continue;
					}

					movedBoxes.add(child);
					truncatedAt=i;
					// even it cannot break at this element, truncate row at element
				} else if(child.getX()>y*0.5) { // element past half of break line
					if(i==0) {
						continue;
					}

					movedBoxes.add(child);
					truncatedAt=i;
				} else if(child instanceof TokenBox) {
					TokenBox rowC=(TokenBox)child;
					int xRemove=y-child.getX();
					TokenBox remnant=rowC.splitRow(xRemove);
					if(remnant!=null) {
						remnant.setParent(rowC.getParent());
						movedBoxes.add(remnant);
						truncatedAt=i+1;
					}
				} else if(child instanceof LineLayout) {
					LineLayout lineC=(LineLayout)child;
					int xRemove=y-child.getX();
					lineC.splitLines(xRemove, wrapWidth);
					truncatedAt=i+1;
				}
				leafFirst=true;
			}
		}

		if(movedBoxes.size()==0) {
			return movedBoxes;
		}

		// Removes every child from truncatedAt on: each removal at the same index shifts the next
		// child into place.
		if(truncatedAt>=0) {
			int size=boxGroup.getChildren().size();
			for(int i=truncatedAt; i<size; i++) {
				boxGroup.getChildren().remove(truncatedAt);
			}
		}
		// A single moved line break with the duplicate style is dropped from the result; the
		// children were already removed from this line above.
		if(movedBoxes.size()==1) {
			MathBox remnant=(MathBox)movedBoxes.get(0);
			if(remnant.getElement() instanceof LinebreakElement) {
				LinebreakElement space=(LinebreakElement)remnant.getElement();
				if("duplicate".equals(space.getLinebreakStyle())) {
					movedBoxes.clear();
				}
			}
		}
		// The width is recomputed because children were removed.
		computeWidth();

		return movedBoxes;
	}
}
