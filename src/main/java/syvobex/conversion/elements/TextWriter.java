/*
 * Converts mtext to LaTeX text, wrapped in \text{} only in math mode, or to an OpenXML run flagged
 * m:nor.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.state.ConverterState;

/**
 * Converts mtext elements: \text{...} inside math delimiters, plain text outside; a normal-text
 * run (m:nor) in OpenXML.
 */
public final class TextWriter extends TokenWriter {
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		String text = escapeLatex(((MathvariantSplitter) element).getText(), false);
		// escapeLatex is called with false, so for example "~" becomes \textasciitilde and not
		// \sim.
		return state.isInMath() ? "\\text{" + text + "}" : text;
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		// Entities are decoded first, and newlines become spaces so a multi-line mtext stays on
		// one run line.
		String text = BorderStyle.decodeEntities(((MathvariantSplitter) element).getText(), "").replace('\n', ' ');
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "r>\n");
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "rPr>\n");
		output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "nor/>\n");
		output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "rPr>\n");
		// Unlike TokenWriter, the run is written even for empty text, and it always keeps
		// xml:space="preserve".
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "t xml:space=\"preserve\">" + BorderStyle.escapeXml(text) + "</" + options.getPrefix() + "t>\n");
		output.append(indent(indentSize) + "</" + options.getPrefix() + "r>\n");
		return output.toString();
	}
}
