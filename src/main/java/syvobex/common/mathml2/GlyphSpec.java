package syvobex.common.mathml2;

import syvobex.common.MathMLParser;

public final class GlyphSpec {
	
	private String prefix = "p";
	private int size = 5;
	private int weight = 5;
	private boolean bold = false;
	private boolean italic = false;
	
	/**
	 * Parses the font specification.
	 * @param spec Should be six characters long, like so "p55100".
	 */
	public final void parse(String spec) {
		// Any other length leaves every field unchanged, so a fresh instance keeps prefix "p",
		// size 5 and weight 5.
		if (spec.length() != 6) return;
		
		prefix = spec.substring(0, 1);
		// A single digit each; a non-digit gives 0, not the default 5.
		size   = MathMLParser.parseIntOrDefault(spec.substring(1, 2), 0);
		weight = MathMLParser.parseIntOrDefault(spec.substring(2, 3), 0);
		
		/* Characters 3 and 4 are parsed, but the value is not used. */
		MathMLParser.parseIntOrDefault(spec.substring(3, 5), 0);
		
		/* Font attributes. */
		String a = spec.substring(5, 6);
		int attributes = MathMLParser.parseHex(a);
		
		// The last character is one hex digit: bit 0 sets bold and bit 1 sets italic, so "3" sets
		// both.
		if ((attributes & 0x01) == 0)
		     bold = false;
		else bold = true;
		
		if ((attributes & 0x02) == 0)
		     italic = false;
		else italic = true;
	}
	
	public final String getPrefix() { return prefix; }
	public final void setPrefix(String prefix_) { prefix = prefix_; }
	
	public final int getSize() { return size; }
	public final int getWeight() { return weight; }
	
	public final boolean isBold() { return bold; }
	public final boolean isItalic() { return italic; }

	// the lspace and rspace digits, and the operator flag (bit 0)
	public final int getWidth() { return size; }
	public final int getHeight() { return weight; }
	public final boolean isOperator() { return bold; }

}
