package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.entity.CharacterEntities;
import syvobex.common.entity.LatexTables;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.state.ConverterState;

/**
 * Converts the text of token elements (mi, mn, mo, ms) to LaTeX and to OpenXML runs.
 */
public class TokenWriter extends BaseConverter {
	/**
	 * LaTeX commands for the mathvariant values, parallel to variantCommands.
	 */
	private static final String[] variants = {"bold", "normal", "double-struck", "fraktur", "script", "sans-serif", "monospace"};
	private static final String[] variantCommands = {"\\mathbf", "\\mathrm", "\\mathbb", "\\mathfrak", "\\mathcal", "\\mathsf", "\\mathtt"};

	/**
	 * Converts the token's text to LaTeX. Special and non-ASCII characters become commands, each
	 * control word followed by a space that callers trim; a known function name (mi or mo) becomes
	 * its command, and an explicit mathvariant its style command.
	 */
	@Override
	public String toLatex(MathElement element, ConverterState state) {
		String text = BorderStyle.trim(((MathvariantSplitter) element).getText());
		String latex;
		if (text.length() > 1 && ("," + LatexTables.functionNames + ",").indexOf("," + text + ",") >= 0) {
			latex = "\\" + text + " ";
		} else {
			latex = escapeLatex(text, true);
		}
		String variant = element.getAttribute("mathvariant");
		for (int i = 0; i < variants.length; i++) {
			if (variants[i].equals(variant)) {
				latex = variantCommands[i] + "{" + BorderStyle.trim(latex) + "}";
			}
		}
		return latex;
	}

	/**
	 * Escapes text for LaTeX: math mode or text mode (mtext) names for the ASCII specials,
	 * CharacterEntities names for non-ASCII characters.
	 */
	protected static String escapeLatex(String text, boolean math) {
		StringBuffer out = new StringBuffer("");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ("{}#$%&_".indexOf(c) >= 0) {
				out.append("\\" + c);
			} else if (c == '~') {
				out.append(math ? "\\sim " : "\\textasciitilde ");
			} else if (c == '^') {
				out.append(math ? "\\wedge " : "\\textasciicircum ");
			} else if (c == '\\') {
				out.append(math ? "\\backslash " : "\\textbackslash ");
			} else if (c >= '\u2061' && c <= '\u2064') {
				// invisible operators (function application, times, separator, plus) write nothing
			} else if (c > 0x7F) {
				String name = CharacterEntities.escapeString("" + c);
				out.append(name.startsWith("\\") ? name + " " : name);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Converts a token element to OpenXML from its text.
	 */
	@Override
	public String toXml(MathElement element, int indentSize, ConversionOptions options) {
		return toXml(((MathvariantSplitter) element).getText(), indentSize, options);
	}

	/**
	 * Writes the text as one run: entities decoded, then XML-escaped; a run of several letters is
	 * upright (sty p), and a text with outer spaces is preserved.
	 */
	public String toXml(String text, int indentSize, ConversionOptions options) {
		text = BorderStyle.decodeEntities(text == null ? "" : text, "").replace('\n', ' ');
		if (text.length() == 0) {
			return "";
		}
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "r>\n");
		if (text.length() > 1 && isLetters(text)) {
			output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "rPr>\n");
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "sty " + options.getPrefix() + "val=\"p\"/>\n");
			output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "rPr>\n");
		}
		output.append(textElement(text, indentSize + 1, options));
		output.append(indent(indentSize) + "</" + options.getPrefix() + "r>\n");
		return output.toString();
	}

	/**
	 * The t element of a run, with xml:space="preserve" when the text has outer spaces.
	 */
	protected static String textElement(String text, int indentSize, ConversionOptions options) {
		String space = text.trim().length() < text.length() ? " xml:space=\"preserve\"" : "";
		return indent(indentSize) + "<" + options.getPrefix() + "t" + space + ">" + BorderStyle.escapeXml(text) + "</" + options.getPrefix() + "t>\n";
	}

	private static boolean isLetters(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isLetter(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
