/*
 * Writes munder as OpenXML, picking by the script's token text: a bottom brace, then an underline,
 * then a general lower limit.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Under;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts munder elements to OpenXML: a bottom brace (m:groupChr), an underline (m:bar) or a
 * lower limit (m:limLow).
 */
public final class UnderscriptWriter extends BaseConverter {
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		Under under = (Under) element;
		MathElement base = under.getFirst();
		MathElement script = under.getSecond();
		if (MathElement.hasTokenText(script, "\ufe38") || MathElement.hasTokenText(script, "\u23df")) {
			return writeElement("groupChr", new String[] {"chr", "\u23df", "pos", "bot"}, new String[] {"e"},
				new Object[] {base}, indentSize, options);
		} else if (MathElement.hasTokenText(script, "\u0332") || MathElement.hasTokenText(script, "_")) {
			return writeElement("bar", new String[] {"pos", "bot"}, new String[] {"e"},
				new Object[] {base}, indentSize, options);
		}
		// Any other script is written under the base as a lower limit.
		return writeElement("limLow", null, new String[] {"e", "lim"}, new Object[] {base, script}, indentSize, options);
	}
}
