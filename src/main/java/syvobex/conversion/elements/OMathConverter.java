package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts the root math element to LaTeX and to an OpenXML oMath block.
 */
public final class OMathConverter extends StyleConverter {
	/**
	 * Converts the given element to LaTeX form.
	 *
	 * @param element MathElement to be converted
	 * @param state State affecting generation of the target LaTeX string
	 * @return a LaTeX string
	 */
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		return BorderStyle.convertChildren(element, state);
	}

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
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "oMath>\n");
		// Children receive this same options object, so any child that resets inline, such as a
		// fraction, changes it for the siblings after it.
		options.setInline(true);
		List<Object> children = element.getChildren();
		// Both branches convert each child in order; with no children an empty oMath element is
		// written.
		if (children.size() == 1) {
			output.append(MathMLConverter.convertNode((MathElement) children.get(0), indentSize + 1, options));
		} else if (children.size() > 1) {
			for (int i = 0; i < children.size(); i++) {
				output.append(MathMLConverter.convertNode((MathElement) children.get(i), indentSize + 1, options));
			}
		}
		output.append(indent(indentSize) + "</" + options.getPrefix() + "oMath>\n");
		return output.toString();
	}
}
