package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Stack extends StackGroup {
	
	private String charSpacing;

	private String rowSpacing;
	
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
		frameStyle.setText(getContext().getText());
		
		super.applyStyle(style);
		
		// Styled after the superclass, so it gets this node's computed style.
		frameStyle.applyStyle(getStyle());
	}
	
	/*
	 * The mstack (and mlongdiv) attributes: align, stackalign and charalign are kept by
	 * StackGroup, charspacing and rowspacing here. StackBox reads them as the position,
	 * align, width and depth attributes.
	 */
	public final String getCharSpacing() { return charSpacing; }
	public final void setCharSpacing(String charSpacing) { this.charSpacing = charSpacing; }

	public final String getRowSpacing() { return rowSpacing; }
	public final void setRowSpacing(String rowSpacing) { this.rowSpacing = rowSpacing; }
	
}
