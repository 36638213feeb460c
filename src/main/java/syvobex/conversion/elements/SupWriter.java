/*
 * Writes an msup node as an OpenXML m:sSup element whose e holds the base and whose sup holds the
 * script; LaTeX comes from BaseConverter.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts msup elements to OpenXML (m:sSup).
 */
public final class SupWriter extends BaseConverter {
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		Superscript script = (Superscript) element;
		// The name array and the part array must stay in the same order, because each name wraps
		// the part at its index.
		return writeElement("sSup", null, new String[] {"e", "sup"},
			new Object[] {script.getBase(), script.getScript()}, indentSize, options);
	}
}
