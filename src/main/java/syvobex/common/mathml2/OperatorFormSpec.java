package syvobex.common.mathml2;

import syvobex.common.MathMLParser;

public final class OperatorFormSpec {
	
	private String form = "p";
	private int leftSpace = 5;
	private int rightSpace = 5;
	private boolean accent = false;
	private boolean stretchy = false;
	
	/**
	 * Parses the specification of one operator form.
	 * @param spec Should be six characters long, like so "p55100".
	 */
	public final void parse(String spec) {
		// Any other length leaves every field unchanged, so a fresh instance keeps form "p",
		// lspace 5 and rspace 5.
		if (spec.length() != 6) return;
		
		form = spec.substring(0, 1);
		// A single digit each; a non-digit gives 0, not the default 5.
		leftSpace  = MathMLParser.parseIntOrDefault(spec.substring(1, 2), 0);
		rightSpace = MathMLParser.parseIntOrDefault(spec.substring(2, 3), 0);
		
		/* Characters 3 and 4 are parsed, but the value is not used. */
		MathMLParser.parseIntOrDefault(spec.substring(3, 5), 0);
		
		/* Operator flags. */
		int attributes = MathMLParser.parseHex(spec.substring(5, 6));
		
		// The last character is one hex digit: bit 0 sets accent and bit 1 sets stretchy, so "3"
		// sets both.
		if ((attributes & 0x01) == 0)
		     accent = false;
		else accent = true;
		
		if ((attributes & 0x02) == 0)
		     stretchy = false;
		else stretchy = true;
	}
	
	public final String getForm() { return form; }
	public final void setForm(String form_) { form = form_; }
	
	public final int getLeftSpace() { return leftSpace; }
	public final int getRightSpace() { return rightSpace; }
	
	public final boolean isAccent() { return accent; }
	public final boolean isStretchy() { return stretchy; }

}
