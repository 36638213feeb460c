package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.Row;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.DrawItem;
import syvobex.layout.draw.TextItem;
import syvobex.font.registry.FontEntry;
import syvobex.font.registry.FontRegistry;
import syvobex.render.FontManager;
import syvobex.render.MathRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout node for one math element. Children are laid out through the BoxGroup built from the same
 * element, and each child's x and y are relative to this box.
 */
public class MathBox {
	private boolean needsLayout;
	private int x;
	private int y;
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	private MathBox parent;
	private MathElement element;
	private BoxGroup boxGroup;
	private List children;
	
	public MathBox(MathElement element, MathBox parent) {
		needsLayout=true;
		x=0;
		y=0;
		leftMargin=0;
		rightMargin=0;
		topMargin=0;
		bottomMargin=0;
		this.parent=null;
		this.element=null;
		this.boxGroup=null;
		this.children=new ArrayList();
		this.element=element;
		this.parent=parent;
		boxGroup=new BoxGroup(element);
	}

	public final boolean isNeedsLayout() {
		return needsLayout;
	}

	/**
	 * Setting the flag propagates up to every ancestor, so the root's loop in layoutSubtree
	 * repeats. Clearing it affects only this box.
	 */
	public final void setNeedsLayout(boolean needsLayout) {
		if(needsLayout&&parent!=null) {
			parent.setNeedsLayout(true);
		}
		this.needsLayout=needsLayout;
	}

	public void layoutWithContext() {
		boxGroup.addChildren(this);
	}

	/**
	 * Repeats until no step has set needsLayout again. The flag is cleared after the children are
	 * laid out but before this box's own steps, so any later step that sets it causes a full extra
	 * pass.
	 */
	public void layoutSubtree() {

		do {
			layoutChildren();
			setNeedsLayout(false);
			layoutContent();

			computeWidth();
			computeHeight();
			centerVertically();

			preLayout();
			alignBaseline();
			postLayout();
			// Layout stretchy elements after baseline alignment 
			adjustStretchyChildren();
			// Each later hook runs only while no earlier hook has asked for another pass.
			// Otherwise the loop restarts before finishLayout.
			if(!needsLayout) {
				adjustSpacing();
				if(!needsLayout) {
					onChildrenLaidOut();
					if(!needsLayout) {
						finishLayout();
					}
				}
			}
		}
		while(needsLayout);
	}

	/**
	 * Only children still flagged are laid out again. Iteration is over the BoxGroup's children,
	 * not the children list held by this box.
	 */
	public void layoutChildren() {
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.needsLayout) {
				child.layoutSubtree();
			}
		}
	}

	public void layoutContent() {
		if("rtl".equals(getDirection())) {
			boxGroup.layoutRightToLeft();
			return;
		}

		boxGroup.layoutHorizontal();
	}

	/**
	 * The content extent is the furthest right edge of any child or decoration, plus rightMargin,
	 * stored as the content width. Example: a child at x=4 with width 10 and a decoration ending at 12,
	 * with rightMargin 1, gives 15.
	 */
	public void computeWidth() {
		int w=0;

		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.x+child.getWidth()>w) {
				w=child.x+child.getWidth();
			}
		}

		// Expand to cover decorations
		for(int i=0; i<boxGroup.getDecorations().size(); i++) {
			DrawItem di=(DrawItem)boxGroup.getDecorations().get(i);
			if(di.getX()+di.getWidth()>w) {
				w=di.getX()+di.getWidth();
			}
		}

		w+=rightMargin;
		boxGroup.setContentWidth(w);
	}

	/**
	 * The same rule applied downward: the lowest edge of a child or decoration, plus bottomMargin.
	 * The result is stored as the content height and read back by getHeight.
	 */
	public void computeHeight() {
		int h=0;

		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			if(child.y+child.getHeight()>h) {
				h=child.y+child.getHeight();
			}
		}

		// Expand to cover any decorations
		for(int i=0; i<boxGroup.getDecorations().size(); i++) {
			DrawItem di=(DrawItem)boxGroup.getDecorations().get(i);
			if(di.getY()+di.getHeight()>h) {
				h=di.getY()+di.getHeight();
			}
		}

		h+=bottomMargin;
		boxGroup.setContentHeight(h);
	}
	/**
	 * Puts the axis at half the content height stored by computeHeight, so this must run after it.
	 */
	public void centerVertically() {
		boxGroup.setAxis(boxGroup.getContentHeight()/2);
	}

	public void preLayout() {
	}

	public void alignBaseline() {
		boxGroup.setTail(boxGroup.getBaseline());
	}

	public void postLayout() {
	}

	public void adjustStretchyChildren() {
	}

	public void adjustSpacing() {
	}
	public void onChildrenLaidOut() {
	}

	public void finishLayout() {
	}

	public void resetLayout() {
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			child.resetLayout();
		}
	}

	public final int getAxisY() {
		return boxGroup.getAxis()+getAscent();
	}

	/**
	 * Stays UNSET_VALUE while no baseline is set. Callers compare against it before adding offsets.
	 */
	public final int getBaselineY() {
		if(boxGroup.getBaseline()!=NodeFactory.UNSET_VALUE) {
			return getAscent()+boxGroup.getBaseline();
		}

		return NodeFactory.UNSET_VALUE;
	}

	/**
	 * Falls back to the ascent alone when either baseline or tail is unset.
	 */
	public final int getBaselineBelow() {
		if(boxGroup.getBaseline()!=NodeFactory.UNSET_VALUE&&boxGroup.getTail()!=NodeFactory.UNSET_VALUE) {
			return getAscent()+boxGroup.getBaseline()-boxGroup.getTail();
		}

		return getAscent();
	}

	/**
	 * Content extent plus both side widths; each side width is derived from the element's style at
	 * its mathsize.
	 */
	public final int getWidth() {
		return boxGroup.getContentWidth()+(getLeftWidth()+getRightWidth());
	}

	public final int getHeight() {
		return boxGroup.getContentHeight()+(getAscent()+getDescent());
	}

	/**
	 * The sum of three style-derived pixel amounts, each scaled by the element's mathsize.
	 */
	public final int getAscent() {
		return getAscentPart()+getAscentExtra()+element.getColors().topMarginPx(element.getStyle().getMathsize());
	}

	public final int getDescent() {
		return getDescentPart()+getDescentExtra()+element.getColors().bottomMarginPx(element.getStyle().getMathsize());
	}

	public final int getLeftWidth() {
		return getLeftPart()+getLeftExtra()+element.getColors().leftMarginPx(element.getStyle().getMathsize());
	}

	public final int getRightWidth() {
		return getRightPart()+getRightExtra()+element.getColors().rightMarginPx(element.getStyle().getMathsize());
	}

	public final int getAscentPart() {
		return element.getColors().topPaddingPx(element.getStyle().getMathsize());
	}

	public final int getDescentPart() {
		return element.getColors().bottomPaddingPx(element.getStyle().getMathsize());
	}

	public final int getLeftPart() {
		return element.getColors().leftPaddingPx(element.getStyle().getMathsize());
	}

	public final int getRightPart() {
		return element.getColors().rightPaddingPx(element.getStyle().getMathsize());
	}

	public final int getAscentExtra() {
		return element.getColors().topWidthPx(element.getStyle().getMathsize());
	}

	public final int getDescentExtra() {
		return element.getColors().bottomWidthPx(element.getStyle().getMathsize());
	}

	public final int getLeftExtra() {
		return element.getColors().leftWidthPx(element.getStyle().getMathsize());
	}

	public final int getRightExtra() {
		return element.getColors().rightWidthPx(element.getStyle().getMathsize());
	}

	public final String getId() {
		return element.getName();
	}

	public final MathBox getParent() {
		return parent;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final List getChildren() {
		return children;
	}

	public final MathElement getElement() {
		return element;
	}

	public final String getDirection() {
		return element.getStyle().getDir();
	}

	public final int getLeftMargin() {
		return leftMargin;
	}

	public final int getTopMargin() {
		return topMargin;
	}

	public final int getBottomMargin() {
		return bottomMargin;
	}

	public final boolean hasLeftAlignment() {
		if(element instanceof Operator) {
			Operator styled=(Operator)element;
			return styled.getMathStyle().hasPlusOrMinus();
		}

		return false;
	}

	/**
	 * Depth-first, parent before children; the first match wins. A null keyword returns null
	 * without searching.
	 */
	public final MathBox findById(String keyword) {
		if(keyword==null) {
			return null;
		}

		if(keyword.equals(element.getName())) {
			return this;
		}

		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			MathBox match=child.findById(keyword);
			if(match!=null) {
				return match;
			}
		}

		return null;
	}

	/**
	 * Unwraps chains of Rows that have exactly one child and reads the style of the
	 * innermost element. A null child list, or zero or several children, stops the unwrapping.
	 */
	public final boolean isInnermostItalic(MathElement e) {
		while(e instanceof Row) {
			Row row=(Row)e;
			List cs=row.getChildren();
			if(cs==null||cs.size()!=1) {
				break;
			}
			e=(MathElement)cs.get(0);
		}

		return e.getStyle().isItalic();
	}

	public boolean isStretchy() {
		return false;
	}

	public boolean hasStretchyDescendant() {
		return false;
	}

	public boolean isSimple() {
		return false;
	}

	public double getMaxMathsize() {
		return 0;
	}

	public void setStretchSize(int size) {
	}

	public void stretchWidth(int size) {
	}

	public boolean canBreakAt(int x, int y) {
		return false;
	}

	public final void setParent(MathBox parent) {
		this.parent=parent;
	}

	public final void setX(int x) {
		this.x=x;
	}

	public final void setY(int y) {
		this.y=y;
	}

	public final BoxGroup getBoxGroup() {
		return boxGroup;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin=leftMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin=rightMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin=topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin=bottomMargin;
	}

	// Give an empty operator the size of a placeholder glyph
	public void placeOperator(MathBox operator) {

		// Only a box that is zero in both dimensions is changed. A box with a nonzero width or
		// height is left untouched.
		if(operator.getWidth()==0&&operator.getHeight()==0) {
			String mathvariant=element.getStyle().getMathvariant();
			String familyName=FontRegistry.familyOf(mathvariant);
			FontEntry entry=FontRegistry.resolve(familyName, mathvariant, "X");
			String name=entry.getSampleChar();
			TextItem glyph=FontManager.createTextItem(name, entry, element.getStyle());

			MathRenderer.layoutText(glyph);
			// The glyph's height becomes the content height, and the axis is set to half of it,
			// matching the centering done in centerVertically.
			operator.boxGroup.setContentHeight(glyph.getHeight());
			operator.boxGroup.setAxis(glyph.getHeight()/2);
			operator.boxGroup.setTail(glyph.getCapHeight());
		}
	}

	/**
	 * Always returns count values; null, empty or blank input gives all zeros. Double spaces are
	 * replaced before splitting. Missing trailing values repeat the previous one, so "1 2" with
	 * count 4 yields the conversions of 1, 2, 2, 2.
	 */
	public static int[] parseIntList(String values, int count, double mathsize) {
		int i=0;
		int[] results=new int[count];

		if(values==null||values.trim().length()==0) {
			return results;
		}

		values=BorderStyle.replace(values.trim(), "  ", " ");
		String[] vs=values.split(" ");

		for(i=0; i<results.length; i++) {
			if(i<vs.length) {
				results[i]=(int)LengthUnits.convertLength(vs[i], mathsize);
			} else {
				results[i]=results[i-1];
			}
		}

		return results;
	}

	/**
	 * Same rule as parseIntList for strings. Null, empty or blank input leaves every entry null.
	 */
	public static String[] parseStringList(String values, int count) {
		int i=0;
		String[] results=new String[count];

		if(values==null||values.trim().length()==0) {
			return results;
		}

		values=BorderStyle.replace(values.trim(), "  ", " ");
		String[] vs=values.split(" ");

		for(i=0; i<count; i++) {
			if(i<vs.length) {
				results[i]=vs[i];
			} else {
				results[i]=results[i-1];
			}
		}

		return results;
	}

	@Override
	public String toString() {
		// Concatenates only the children's text, so a box without children gives an empty string.
		String str="";
		for(int i=0; i<boxGroup.getChildren().size(); i++) {
			MathBox child=(MathBox)boxGroup.getChildren().get(i);
			str+=child.toString();
		}
		return str;
	}
}
