/*
 * Turns an mtable into a LaTeX array or an OpenXML m:m matrix. Both outputs share alignmentSpec,
 * which gives one letter per column for the widest row. The LaTeX path joins the converted rows,
 * and the XML path writes one m:mc per column and then converts each row through
 * MathMLConverter.convertNode one level deeper.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Table;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts tables (mtable): a LaTeX array, an OpenXML matrix (m:m).
 */
public final class TableConverter extends BaseConverter {
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		Table table = (Table) element;
		return "\\begin{array}{" + alignmentSpec(table) + "}" + rowsToLatex(table, state) + "\\end{array}";
	}

	/**
	 * One l, c or r per column from columnalign; the last value repeats, the default is c.
	 */
	public static String alignmentSpec(Table table) {
		String align = table.getColumnAlign();
		// A missing columnalign gives no values, so every column falls back to c.
		String[] values = align == null ? new String[0] : BorderStyle.trim(align).split("\\s+");
		String spec = "";
		for (int i = 0; i < columnCount(table); i++) {
			// Values past the end reuse the last one: with "left right" and three columns, the
			// spec is "lrr".
			String value = values.length == 0 ? "" : values[Math.min(i, values.length - 1)];
			spec += "left".equals(value) ? "l" : "right".equals(value) ? "r" : "c";
		}
		return spec;
	}

	/**
	 * The rows (each through BorderStyle.convertToLatex) joined by " \\ ".
	 */
	public static String rowsToLatex(Table table, ConverterState state) {
		return joinLatex(table.getChildren(), " \\\\ ", state);
	}

	/**
	 * The largest number of cells in a row.
	 */
	private static int columnCount(Table table) {
		List<MathElement> rows = table.getChildren();
		int count = 0;
		// A null row list gives 0 columns. Ragged rows take the widest, so rows of 2 and 3 cells
		// give 3.
		for (int r = 0; rows != null && r < rows.size(); r++) {
			List<MathElement> cells = rows.get(r).getChildren();
			count = Math.max(count, cells == null ? 0 : cells.size());
		}
		return count;
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		Table table = (Table) element;
		String p = options.getPrefix();
		// Reusing the LaTeX spec keeps the XML column justification in step with the array
		// columns. A table with no cells gives an empty mcs.
		String spec = alignmentSpec(table);
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + p + "m>\n");
		output.append(indent(indentSize + 1) + "<" + p + "mPr>\n");
		output.append(indent(indentSize + 2) + "<" + p + "mcs>\n");
		for (int i = 0; i < spec.length(); i++) {
			// The spec letters map back to OpenXML justifications: l gives left, r gives right,
			// and c or anything else gives center.
			String jc = spec.charAt(i) == 'l' ? "left" : spec.charAt(i) == 'r' ? "right" : "center";
			output.append(indent(indentSize + 3) + "<" + p + "mc>\n");
			output.append(indent(indentSize + 4) + "<" + p + "mcPr>\n");
			output.append(indent(indentSize + 5) + "<" + p + "count " + p + "val=\"1\"/>\n");
			output.append(indent(indentSize + 5) + "<" + p + "mcJc " + p + "val=\"" + jc + "\"/>\n");
			output.append(indent(indentSize + 4) + "</" + p + "mcPr>\n");
			output.append(indent(indentSize + 3) + "</" + p + "mc>\n");
		}
		output.append(indent(indentSize + 2) + "</" + p + "mcs>\n");
		output.append(indent(indentSize + 1) + "</" + p + "mPr>\n");
		List<MathElement> rows = table.getChildren();
		for (int r = 0; rows != null && r < rows.size(); r++) {
			// The rows are written inside m:m, after mPr, so each row's m:mr follows the column
			// properties.
			output.append(MathMLConverter.convertNode(rows.get(r), indentSize + 1, childOptions(options)));
		}
		output.append(indent(indentSize) + "</" + p + "m>\n");
		return output.toString();
	}
}
