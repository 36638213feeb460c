package syvobex.conversion.elements;

import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converts identifier elements to OpenXML.
 */
public final class IdentifierConverter extends TokenWriter {
	/**
	 * Converts the given element to OpenXML form.
	 *
	 * @param element MathElement to be converted
	 * @param indentSize current indentation level
	 * @param options ConversionOptions controlling translations to OpenXML
	 * @return a OpenXML string
	 */
	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		// The element must be an Identifier; only its first text goes to the inherited TokenWriter
		// conversion.
		return toXml(((Identifier) element).firstText(), indentSize, options);
	}
}
