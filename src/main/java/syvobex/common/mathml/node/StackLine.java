/*
 * Holds msline settings as plain values and adds nothing to styling beyond the inherited
 * applyStyle. The length is an int that stays 0 until set. Position and thickness are strings that
 * stay null until set, and the overhang strings are stored.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class StackLine extends MathElement {
	
	private int length = 0;
	
	private String leftOverhang;
	private String rightOverhang;
	
	private String position;
	
	private String lineThickness;

	public StackLine(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		super.applyStyle(style);
	}
	
	public final int getLength() { return length; }

	// msline attributes: position, length, the overhangs and mslinethickness
	public final void setPosition(String position) { this.position = position; }
	public final String getPosition() { return position; }
	public final void setLength(int length) { this.length = length; }
	public final void setLeftOverhang(String overhang) { leftOverhang = overhang; }
	public final void setRightOverhang(String overhang) { rightOverhang = overhang; }
	public final String getLineThickness() { return lineThickness; }
	public final void setLineThickness(String thickness) { lineThickness = thickness; }
	
}
