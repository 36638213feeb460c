package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Space;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.state.ConverterState;

/**
 * Converts mspace elements: a LaTeX space command by width (a line break for
 * linebreak="newline"), an OpenXML space run.
 */
public final class SpaceWriter extends TokenWriter {
	/**
	 * Widths in em of the LaTeX space commands, parallel to spaceCommands.
	 */
	private static final double[] spaceWidths = {1.0 / 6, 2.0 / 9, 5.0 / 18, 1, 2, -1.0 / 6};
	private static final String[] spaceCommands = {"\\,", "\\:", "\\;", "\\quad ", "\\qquad ", "\\!"};

	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		Space space = (Space) element;
		if ("newline".equals(space.getLinebreak())) {
			return " \\\\ ";
		}
		String width = space.getWidth() == null ? "" : BorderStyle.trim(space.getWidth());
		double em = emWidth(width);
		if (em == 0 || width.length() == 0) {
			return "";
		}
		for (int i = 0; i < spaceWidths.length; i++) {
			if (Math.abs(em - spaceWidths[i]) < 0.01) {
				return spaceCommands[i];
			}
		}
		return "\\hspace{" + width + "}";
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		String width = ((Space) element).getWidth();
		double em = emWidth(width == null ? "" : BorderStyle.trim(width));
		if (em <= 0) {
			return "";
		}
		return toXml(em < 1 ? "\u2009" : "\u2003", indentSize, options);
	}

	/**
	 * The width in em: a named math space or a number with the unit em; 0 for none, NaN for other
	 * units.
	 */
	private static double emWidth(String width) {
		String[] names = {"thinmathspace", "mediummathspace", "thickmathspace", "negativethinmathspace"};
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(width)) {
				return spaceWidths[i < 3 ? i : 5];
			}
		}
		try {
			return width.length() == 0 ? 0 : width.endsWith("em") ? Double.parseDouble(width.substring(0, width.length() - 2)) : Double.parseDouble(width);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
