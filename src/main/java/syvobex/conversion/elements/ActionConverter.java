/*
 * Converts an action element by passing only one chosen child to the LaTeX or OpenXML converter;
 * the other children are dropped, and a childless element gives an empty string.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Action;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts maction elements: only the selected child (selection, 1-based, default 1).
 */
public final class ActionConverter extends BaseConverter {
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		MathElement child = selected(element);
		return child == null ? "" : BorderStyle.convertToLatex(child, state);
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		MathElement child = selected(element);
		return child == null ? "" : MathMLConverter.convertNode(child, indentSize, options);
	}

	/**
	 * The selected child; the first when the selection is missing or out of range.
	 */
	private static MathElement selected(MathElement element) {
		List<MathElement> children = element.getChildren();
		if (children == null || children.size() == 0) {
			return null;
		}
		int index = 1;
		try {
			// The cast sits inside the try, so a non-Action element, a missing selection or
			// non-numeric text all leave index 1.
			index = Integer.parseInt(BorderStyle.trim(((Action) element).getSelection()));
		} catch (Exception e) {
			index = 1;
		}
		// Out-of-range picks fall back to the first child: with two children, selection 2 gives
		// index 1 and selection 3 gives index 0.
		return children.get(index >= 1 && index <= children.size() ? index - 1 : 0);
	}
}
