package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Stack extends StackGroup {
	
	private String frameName;

	private String frameType;
	
	/* Text node created while styling. */
	private TextNode frameStyle = null;
	
	public Stack(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// A new text node on every call, holding the context text.
		frameStyle = new TextNode(this);
		frameStyle.setContext(getContext());
		frameStyle.setContent(getContext().getText());
		
		super.applyStyle(style);
		
		// Styled after the superclass, so it gets this node's computed style.
		frameStyle.applyStyle(getStyle());
	}
	
	public final String getFrameName() { return frameName; }
	public final void setFrameName(String frameName_) { frameName = frameName_; }
	
	public final String getFrameType() { return frameType; }
	public final void setFrameType(String frameType_) { frameType = frameType_; }

	/*
	 * The mstack (and mlongdiv) attributes: align in first, stackalign in second, charalign in
	 * third, charspacing in frameName, rowspacing in frameType. StackBox reads them as the
	 * position, align, width and depth attributes; the enclosure reads them by corner.
	 */
	public final void setAlign(String align) { setFirst(align); }
	public final String getPositionAttr() { return getFirst(); }
	public final String getLeftBottom() { return getFirst(); }
	public final void setLeftBottom(String s) { setFirst(s); }

	public final void setStackAlign(String stackAlign) { setSecond(stackAlign); }
	public final String getAlignAttr() { return getSecond(); }
	public final String getLeftTop() { return getSecond(); }
	public final void setLeftTop(String s) { setSecond(s); }

	public final String getCharAlign() { return getThird(); }
	public final void setCharAlign(String charAlign) { setThird(charAlign); }
	public final String getRightBottom() { return getThird(); }
	public final void setRightBottom(String s) { setThird(s); }

	public final String getCharSpacing() { return frameName; }
	public final void setCharSpacing(String charSpacing) { frameName = charSpacing; }
	public final String getWidthAttr() { return frameName; }
	public final String getRightTop() { return frameName; }
	public final void setRightTop(String s) { frameName = s; }

	public final String getRowSpacing() { return frameType; }
	public final void setRowSpacing(String rowSpacing) { frameType = rowSpacing; }
	public final String getDepthAttr() { return frameType; }
	public final String getCenter() { return frameType; }
	public final void setCenter(String s) { frameType = s; }
	
}
