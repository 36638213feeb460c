/*
 * Wraps its content in quote tokens while styling. The opening token is inserted before all other
 * children and the closing one is appended after them, and only then is the inherited styling run,
 * so the quote tokens are styled along with the content.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;
import syvobex.common.MathMLParser;

public final class StringLiteral extends MathvariantSplitter {

	/* Opening and closing delimiters. */
	private String lquote;
	private String rquote;

	public StringLiteral(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// An unset quote defaults to a double quote. After trimming, a blank quote such as " "
		// adds no token at all.
		if (lquote == null) lquote = "\"";
		if (rquote == null) rquote = "\"";
		lquote = lquote.trim();
		rquote = rquote.trim();
		
		if (lquote.length() > 0) {
			Node child = MathMLParser.createToken(this, lquote);
			// Index 0 puts the opening quote ahead of the existing content.
			addChild(child, 0);
		}
		
		if (rquote.length() > 0) {
			Node child = MathMLParser.createToken(this, rquote);
			addChild(child);
		}
		
		super.applyStyle(style);
	}

	// the ms quotes
	public final String getLquote() { return lquote; }
	public final void setLquote(String lquote) { this.lquote = lquote; }

	public final String getRquote() { return rquote; }
	public final void setRquote(String rquote) { this.rquote = rquote; }
	
}
