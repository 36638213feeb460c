package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Base of every element converter. By default an element converts to nothing in both LaTeX and
 * OpenXML, so elements without a converter of their own (none, mlongdiv, ...) vanish.
 */
public class BaseConverter {
	/**
	 * Converts the given element to LaTeX form; nothing by default.
	 */
	public String toLatex(MathElement element, ConverterState state) {
		return "";
	}

	/**
	 * Finishes the LaTeX text already made from the element's children; unchanged by default.
	 */
	public String toLatex(MathElement element, String latex) {
		return latex;
	}

	/**
	 * Converts the given element to OpenXML form; nothing by default.
	 */
	public String toXml(MathElement element, int indentSize, ConversionOptions options) {
		return "";
	}

	/**
	 * Wraps the LaTeX of the element; unchanged by default.
	 */
	protected String wrap(MathElement element, String latex) {
		return latex;
	}

	/**
	 * The LaTeX of each element (through BorderStyle.convertToLatex), trimmed and joined by the separator.
	 */
	protected static String joinLatex(List<MathElement> elements, String separator, ConverterState state) {
		String latex = "";
		for (int i = 0; elements != null && i < elements.size(); i++) {
			latex += (i > 0 ? separator : "") + BorderStyle.trim(BorderStyle.convertToLatex(elements.get(i), state));
		}
		return latex;
	}

	/**
	 * One tab per indentation level.
	 */
	protected static String indent(int indentSize) {
		StringBuffer tabs = new StringBuffer("");
		for (int i = 0; i < indentSize; i++) {
			tabs.append("\t");
		}
		return tabs.toString();
	}

	/**
	 * Options for a child: a copy, so a child that resets inline does not change its parent's.
	 */
	protected static ConversionOptions childOptions(ConversionOptions options) {
		ConversionOptions copy = new ConversionOptions();
		copy.setPrefix(options.getPrefix());
		copy.setSuffix(options.getSuffix());
		copy.setInline(options.isInline());
		return copy;
	}

	/**
	 * Writes an OpenXML element: a property block (name + "Pr") from key/value pairs (a null value
	 * gives an empty property), left out when props is null, then one part per child. A child is
	 * a MathElement (converted), a String (written as is) or null (an empty part).
	 */
	protected static String writeElement(String name, String[] props, String[] parts, Object[] children,
		int indentSize, ConversionOptions options) {
		String p = options.getPrefix();
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + p + name + ">\n");
		if (props != null) {
			output.append(indent(indentSize + 1) + "<" + p + name + "Pr>\n");
			for (int i = 0; i < props.length; i += 2) {
				String value = props[i + 1] == null ? "" : " " + p + "val=\"" + BorderStyle.escapeXml(props[i + 1]) + "\"";
				output.append(indent(indentSize + 2) + "<" + p + props[i] + value + "/>\n");
			}
			output.append(indent(indentSize + 1) + "</" + p + name + "Pr>\n");
		}
		for (int i = 0; i < parts.length; i++) {
			if (children[i] == null) {
				output.append(indent(indentSize + 1) + "<" + p + parts[i] + "/>\n");
				continue;
			}
			output.append(indent(indentSize + 1) + "<" + p + parts[i] + ">\n");
			if (children[i] instanceof MathElement) {
				output.append(MathMLConverter.convertNode((MathElement) children[i], indentSize + 2, childOptions(options)));
			} else {
				output.append(children[i]);
			}
			output.append(indent(indentSize + 1) + "</" + p + parts[i] + ">\n");
		}
		output.append(indent(indentSize) + "</" + p + name + ">\n");
		return output.toString();
	}
}
