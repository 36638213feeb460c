/*
 * Writes an msub node as an OpenXML m:sSub element whose e holds the base and whose sub holds the
 * script; LaTeX comes from BaseConverter.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Subscript;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts msub elements to OpenXML (m:sSub).
 */
public final class SubWriter extends BaseConverter {
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		Subscript script = (Subscript) element;
		// The name array and the part array must stay in the same order, because each name wraps
		// the part at its index.
		return writeElement("sSub", null, new String[] {"e", "sub"},
			new Object[] {script.getBase(), script.getScript()}, indentSize, options);
	}
}
