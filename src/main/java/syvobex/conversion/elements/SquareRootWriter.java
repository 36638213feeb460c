/*
 * Writes a square root as \sqrt{...} around the trimmed inherited LaTeX, and as an OpenXML rad
 * whose degree is hidden and left empty.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

/**
 * Converts square roots (msqrt): \sqrt{...} and an OpenXML radical with its degree hidden.
 */
public final class SquareRootWriter extends DefaultConverter {
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		return "\\sqrt{" + BorderStyle.trim(super.toLatex(element, state)) + "}";
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		// Children go two levels deeper because they sit inside rad and e; writeElement then
		// writes this String unchanged.
		String body = MathMLConverter.convertChildren(element, indentSize + 2, childOptions(options));
		return writeElement("rad", new String[] {"degHide", "1"}, new String[] {"deg", "e"},
			new Object[] {null, body}, indentSize, options);
	}
}
