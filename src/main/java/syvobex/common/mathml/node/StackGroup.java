package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public class StackGroup extends MathElement {

	private int position = 0;
	
	private String align;
	private String stackAlign;
	private String charAlign;
	
	private int shift = 0;
	
	private boolean padded = false;
	
	public StackGroup(Node parent) {
		super(parent);
	}
	
	@Override
	public final void addChild(Node child) {
		/* Rows, groups and lines are added directly. */
		if (child instanceof StackRow || child instanceof StackGroup ||
				child instanceof StackLine) {
			super.addChild(child);
			return;
		}
		
		/* Wrap any other element in a row. */
		StackRow row = new StackRow(this);
		row.setContext(getContext());
		// Goes through StackRow.addChild, so a numeral is split per character here too.
		row.addChild(child);
		super.addChild(row);
	}
	
	@Override
	public void applyStyle(MathMLStyle style) {
		super.applyStyle(style);
	}
	
	public final String getAlign() { return align; }
	public final void setAlign(String align) { this.align = align; }
	
	public final String getStackAlign() { return stackAlign; }
	public final void setStackAlign(String stackAlign) { this.stackAlign = stackAlign; }
	
	public final String getCharAlign() { return charAlign; }
	public final void setCharAlign(String charAlign) { this.charAlign = charAlign; }
	
	// msgroup position and shift; the layout reads them as start offset and step, and the flag
	// as padding
	public final void setPosition(int position) { this.position = position; }
	public final int getStartOffset() { return position; }
	public final void setShift(int shift) { this.shift = shift; }
	public final int getStep() { return shift; }
	public final boolean isPadded() { return padded; }

	/** Set when the stack holds the script of an mlongdiv. */
	public final void setHasScript(boolean value) { padded = value; }
	
}
