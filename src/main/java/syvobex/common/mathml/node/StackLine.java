package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * Attribute holder whose styling is the MathElement styling unchanged.
 */
public final class StackLine extends MathElement {
	
	private int level = 0;
	
	private String leading;
	private String trailing;
	
	private String mark;
	
	private String extra;

	public StackLine(Node parent) {
		super(parent);
	}
	
	/**
	 * Overridden only to make the method final.
	 */
	@Override
	public final void applyStyle(MathMLStyle style) {
		super.applyStyle(style);
	}
	
	public final int getLevel() { return level; }
	public final void setLevel(int level_) { level = level_; }
	
	public final String getLeading() { return leading; }
	public final void setLeading(String leading_) { leading = leading_; }
	
	public final String getTrailing() { return trailing; }
	public final void setTrailing(String trailing_) { trailing = trailing_; }
	
	public final String getMark() { return mark; }
	public final void setMark(String mark_) { mark = mark_; }
	
	public final String getExtra() { return extra; }
	public final void setExtra(String extra_) { extra = extra_; }

	// msline attributes: position in mark, length in level, the overhangs in leading and
	// trailing, mslinethickness in extra
	public final void setPosition(String position) { mark = position; }
	public final String getSpacingAttr() { return mark; }
	public final void setLength(int length) { level = length; }
	public final void setLeftOverhang(String overhang) { leading = overhang; }
	public final void setRightOverhang(String overhang) { trailing = overhang; }
	public final String getLineThickness() { return extra; }
	public final void setLineThickness(String thickness) { extra = thickness; }
	public final String getThickness() { return extra; }
	
}
