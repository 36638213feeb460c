/*
 * Writes an msubsup node as an OpenXML m:sSubSup element holding the base, subscript and
 * superscript; LaTeX output comes from BaseConverter unchanged.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts msubsup elements to OpenXML (m:sSubSup).
 */
public final class SubSupWriter extends BaseConverter {
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		SubSuperscript scripts = (SubSuperscript) element;
		// Names and parts are parallel arrays, so the base lands in e, the subscript in sub and
		// the superscript in sup.
		return writeElement("sSubSup", null, new String[] {"e", "sub", "sup"},
			new Object[] {scripts.getBase(), scripts.getSubscript(), scripts.getSuperscript()}, indentSize, options);
	}
}
