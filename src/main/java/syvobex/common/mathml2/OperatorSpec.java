package syvobex.common.mathml2;

import syvobex.common.MathMLParser;

import java.util.ArrayList;
import java.util.List;

public final class OperatorSpec {

	/* Header flags. */
	private boolean hasBold   = false;
	private boolean largeOp = false;
	private boolean movableLimits = false;
	
	private boolean plusOrMinus = false;
	private boolean integral = false;
	
	/* Form specifications, in order. */
	private List specs = new ArrayList();
	
	/**
	 * Parses a two-character header followed by
	 * six-character form specifications.
	 */
	public final void parseEntry(String spec) {
		// Shorter input leaves both the flags and the list unchanged.
		if (spec.length() < 2) return;
		
		/* Initial range gives information about
		 * boldness, largeop and movablelimits. */
		int attrs = MathMLParser.parseHex(spec.substring(0, 2));
		
		/* The header holds bit flags. */
		if ((attrs & 0x01) == 0)
		     hasBold = false;
		else hasBold = true;
		
		if ((attrs & 0x02) == 0)
		     largeOp = false;
		else largeOp = true;
		
		if ((attrs & 0x04) == 0)
		     movableLimits = false;
		else movableLimits = true;
		
		/* Reset underlying list. */
		specs.clear();
		
		// Drop the two header characters; the rest is read in six-character chunks.
		spec = spec.substring(2, spec.length());
		
		// A remainder under six characters is ignored, so 2 + 6 + 6 + 4 characters give two specs.
		while (spec.length() > 5) {
			OperatorFormSpec formSpec = new OperatorFormSpec();
			formSpec.parse(spec.substring(0, 6));
			specs.add(formSpec);
			spec = spec.substring(6, spec.length());
		}
	}
	
	public final boolean isBold() { return hasBold; }
	public final boolean isLargeOp() { return largeOp; }
	public final boolean hasMovableLimits() { return movableLimits; }
	
	public final boolean isIntegral() { return integral; }
	public final void setIntegral(boolean value) { integral = value; }
	
	/**
	 * Reduces the list to one spec for the form; an unknown form leaves formLetter null, so only
	 * an infix match or the fallback can apply.
	 */
	public final void selectForm(String form) {
		String formLetter = null;
		
		/* Map the form name to its prefix letter. */
		if ("prefix".equals(form))
		    formLetter = "p";
		else if ("infix".equals(form))
		    formLetter = "i";
		else if ("postfix".equals(form))
			formLetter = "o";
		
		/* Select a specification matching the form. */
		if (specs.size() > 0) {
			OperatorFormSpec formMatch = null;
			OperatorFormSpec infixMatch = null;
			
			/* Find an exact match or an infix match. */
			for (int j = 0; j < specs.size(); j++) {
				OperatorFormSpec formSpec = (OperatorFormSpec)specs.get(j);
				
				// A later matching entry replaces an earlier one, so the last match wins.
				if (formSpec.getForm().equals(formLetter))
				    formMatch = formSpec;
				else if (formSpec.getForm().equals("i"))
					infixMatch = formSpec;
			}
			
			/* Keep only the selected specification. */
			if (formMatch != null) {
				specs.clear();
				specs.add(formMatch);
			} else if (infixMatch != null) {
				specs.clear();
				specs.add(infixMatch);
			}
		}
		
		// Ensures first() is non-null afterwards; the fallback has the default lspace and rspace 5.
		if (specs.size() == 0) {
			OperatorFormSpec formSpec = new OperatorFormSpec();
			formSpec.setForm(formLetter);
			specs.add(formSpec);
		}
	}
	
	public final OperatorFormSpec first() {
		if (specs.size() == 0)
			return null;
		
		return (OperatorFormSpec)specs.get(0);
	}
	
	/**
	 * 5 matches the OperatorFormSpec default when the list is empty.
	 */
	public final int getFirstLeftSpace() {
		OperatorFormSpec formSpec = first();
		
		if (formSpec == null)
			return 5;
		
		return formSpec.getLeftSpace();
	}
	
	public final int getFirstRightSpace() {
		OperatorFormSpec formSpec = first();
		
		if (formSpec == null)
			return 5;
		
		return formSpec.getRightSpace();
	}
	
	public final boolean isFirstStretchy() {
		OperatorFormSpec formSpec = first();
		
		if (formSpec == null)
			return false;
		
		return formSpec.isStretchy();
	}
	
	public final boolean hasPlusOrMinus() {
		return plusOrMinus;
	}
	
	public final void setPlusOrMinus(boolean value) {
		plusOrMinus = value;
	}

}
