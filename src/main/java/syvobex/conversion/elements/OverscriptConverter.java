/*
 * Picks an OpenXML form for an over-script element from its second child, tested in order: an
 * overline character gives a top bar, a top-brace character gives a top groupChr, a one-character
 * accent gives an acc, and anything else gives limUpp with the script as lim.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.Over;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converter for mover elements to OpenXML: an overline (m:bar), a top brace (m:groupChr),
 * an accent (m:acc) or an upper limit (m:limUpp).
 */
public final class OverscriptConverter extends BaseConverter {
	/**
	 * Spacing accent characters and the combining characters written for them, parallel.
	 */
	private static final String spacingAccents = "^\u02c6~\u02dc\u02d9\u00a8\u02c7\u00b4`\u02d8\u2192";
	/**
	 * Must stay the same length as spacingAccents, because the index found in one picks the
	 * character written from the other.
	 */
	private static final String combiningAccents = "\u0302\u0302\u0303\u0303\u0307\u0308\u030c\u0301\u0300\u0306\u20d7";

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		Over over = (Over) element;
		MathElement base = over.getFirstChild();
		MathElement script = over.getSecondChild();
		if (MathElement.hasTokenText(script, "\u00af") || MathElement.hasTokenText(script, "\u203e")) {
			return writeElement("bar", new String[] {"pos", "top"}, new String[] {"e"}, new Object[] {base}, indentSize, options);
		} else if (MathElement.hasTokenText(script, "\u23de") || MathElement.hasTokenText(script, "\ufe37")) {
			return writeElement("groupChr", new String[] {"chr", "\u23de", "pos", "top", "vertJc", "bot"},
				new String[] {"e"}, new Object[] {base}, indentSize, options);
		}
		// A script that is not an Operator gives an empty string, so it falls through to limUpp.
		String accent = script instanceof Operator ? ((Operator) script).getText() : "";
		if (accent != null && accent.length() == 1) {
			char c = accent.charAt(0);
			int i = spacingAccents.indexOf(c);
			// Besides the listed accents, any character from the combining diacritical blocks, or
			// any single character when accent is "true", is written unchanged.
			if (i >= 0 || (c >= '\u0300' && c <= '\u036f') || (c >= '\u20d0' && c <= '\u20ff')
				|| "true".equals(over.getAttribute("accent"))) {
				return writeElement("acc", new String[] {"chr", i >= 0 ? "" + combiningAccents.charAt(i) : accent},
					new String[] {"e"}, new Object[] {base}, indentSize, options);
			}
		}
		return writeElement("limUpp", null, new String[] {"e", "lim"}, new Object[] {base, script}, indentSize, options);
	}
}

/* vim: set ts=4: */
