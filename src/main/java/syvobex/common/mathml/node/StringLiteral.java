package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;
import syvobex.common.MathMLParser;

public final class StringLiteral extends MathvariantSplitter {

	/* Opening and closing delimiters. */
	private String open;
	private String close;

	public StringLiteral(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// A missing delimiter defaults to a double quote; one that trims to empty adds no token.
		if (open == null) open = "\"";
		if (close == null) close = "\"";
		open = open.trim();
		close = close.trim();
		
		if (open.length() > 0) {
			Node child = MathMLParser.createToken(this, open);
			// The opening token goes first and the closing one last, both before the superclass
			// styles the children.
			addChild(child, 0);
		}
		
		if (close.length() > 0) {
			Node child = MathMLParser.createToken(this, close);
			addChild(child);
		}
		
		super.applyStyle(style);
	}
	
	public final String getOpen() { return open; }
	public final void setOpen(String open_) { open = open_; }
	
	public final String getClose() { return close; }
	public final void setClose(String close_) { close = close_; }

	// the ms quotes, kept as open and close
	public final String getLquote() { return open; }
	public final void setLquote(String lquote) { open = lquote; }

	public final String getRquote() { return close; }
	public final void setRquote(String rquote) { close = rquote; }
	
}
