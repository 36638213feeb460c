/*
 * Converts a Fenced node to LaTeX or OpenXML. For LaTeX, it first drops frozen cells at the ends
 * of each row. It then checks for a binomial shape, and after that for a single Table that becomes
 * a matrix environment chosen from the fence characters and column alignment. Anything else falls
 * back to the inherited conversion inside \left and \right commands. For OpenXML, it removes every
 * frozen cell and writes a d element with begin, end and separator characters, then one e element
 * per cell. Both methods edit the children lists of the node they are given, so the removed cells
 * are gone for later calls.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LatexTables;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.Line;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts MathElements representing fenced expressions in MathML to LaTeX
 * and OpenXML.
 */
public final class DelimiterConverter extends DefaultConverter {
	/**
	 * Default opening fence for OpenXML: toXml writes begChr only when the open character is
	 * non-null and differs from this.
	 */
	private static String openParen = "(";
	/**
	 * Default closing fence for OpenXML: toXml writes endChr only when the close character is
	 * non-null and differs from this.
	 */
	private static String closeParen = ")";

	/**
	 * Converts the given element to LaTeX form.
	 *
	 * @param element MathElement to be converted
	 * @param state State affecting generation of the target LaTeX string
	 * @return a LaTeX string
	 */
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		// Set only on the matrix path, to the decoded double vertical bar that the Vmatrix test
		// compares against.
		String doubleBar;
		String latex;
		// The cast throws ClassCastException for any node that is not a Fenced.
		Fenced fenceElem = (Fenced) element;
		// Remove any frozen elements.
		List<Object> fenRows = fenceElem.getChildren();
		if (fenRows != null) {
			for (int r = 0; r < fenRows.size(); r++) {
				Line fenRow = (Line) fenRows.get(r);
				List<Object> fenCells = fenRow.getChildren();
				if (fenCells != null) {
					// Only the last and then the first cell are checked, so frozen cells in the
					// middle stay. A row must hold one cell.
					MathElement aCell = (MathElement) fenCells.get(fenCells.size() - 1);
					if (aCell.isFrozen()) {
						fenCells.remove(fenCells.size() - 1);
					}
					// The list is read again at index 0 because removing the last cell may have
					// emptied a one-cell row.
					aCell = fenCells.isEmpty() ? null : (MathElement) fenCells.get(0);
					if (aCell != null && aCell.isFrozen()) {
						fenCells.remove(0);
					}
				}
			}
		}
		// Serves two purposes: non-null right after the shape test means a binomial, and later it
		// holds the matrix environment name.
		String environ = null;
		List<Object> fenRows2 = fenceElem.getChildren();
		// A binomial is one row with one cell. That cell is either a Table with two
		// one-cell rows or a Fraction whose linethickness is "0".
		if ((fenRows2 != null) && (fenRows2.size() == 1)) {
			Line fenRow = (Line) fenRows2.get(0);
			List<Object> fenCells2 = fenRow.getChildren();
			if ((fenCells2 != null) && (fenCells2.size() == 1)) {
				MathElement aCell = (MathElement) fenCells2.get(0);
				if (aCell instanceof syvobex.common.mathml.node.Table) {
					Table centered_table = (Table) aCell;
					List<Object> realRows = centered_table.getChildren();
					// Example: a Table whose two rows hold [a] and [b] sets binom, and elementText
					// then returns a for index 0 and b for index 1.
					if (realRows.size() == 2) {
						TableRow row1 = (TableRow) realRows.get(0);
						TableRow row2 = (TableRow) realRows.get(1);
						List<Object> row1Children = row1.getChildren();
						List<Object> row2Children = row2.getChildren();
						if ((row1Children.size() == 1) && (row2Children.size() == 1)) {
							environ = "binom";
						}
					}
				} else if ((aCell instanceof Fraction && "0".equals(((Fraction) aCell).getLineThickness()))) {
					environ = "binom";
				}
			}
		}
		if (environ != null) {
			// Returns before any matrix handling, so a two-row one-column Table inside any fence
			// becomes \binom whatever its fence characters are.
			return "\\binom{" + elementText(fenceElem, 0, state) + "}{" + elementText(fenceElem, 1, state) + "}";
		}
		// Reads the children again so the matrix test sees the list left after frozen-cell
		// removal.
		fenRows = fenceElem.getChildren();
		if ((fenRows != null) && (fenRows.size() == 1)) {
			Line fenRow = (Line) fenRows.get(0);
			List<Object> fenCells2 = fenRow.getChildren();
			if ((fenCells2 != null) && (fenCells2.size() == 1)) {
				MathElement aCell = (MathElement) fenCells2.get(0);
				if (aCell instanceof syvobex.common.mathml.node.Table) {
					Table centered_table = (Table) aCell;
					// A mathsize of 50% selects smallmatrix whatever the fence characters are, and
					// the spec is never added since the name has no star.
					if ("50%".equals(fenceElem.getAttribute("mathsize"))) {
						environ = "smallmatrix";
					} else {
						doubleBar = BorderStyle.decodeEntities("&Verbar;");
						// If the column spec holds an l or an r, the starred variant is chosen.
						// Example: fences [ ] with spec "cc" give bmatrix, and with spec "lc" they
						// give bmatrix*.
						String alignIn = TableConverter.alignmentSpec(centered_table);
						if ("[".equals(fenceElem.getOpen()) && "]".equals(fenceElem.getClose())) {
							environ = alignIn.indexOf("l") < 0 && alignIn.indexOf("r") < 0 ? "bmatrix" : "bmatrix*";
						} else if ("{".equals(fenceElem.getOpen()) && "}".equals(fenceElem.getClose())) {
							environ = alignIn.indexOf("l") < 0 && alignIn.indexOf("r") < 0 ? "Bmatrix" : "Bmatrix*";
						} else if ("|".equals(fenceElem.getOpen()) && "|".equals(fenceElem.getClose())) {
							environ = alignIn.indexOf("l") < 0 && alignIn.indexOf("r") < 0 ? "vmatrix" : "vmatrix*";
						} else if ("{".equals(fenceElem.getOpen()) && "".equals(fenceElem.getClose())) {
							// An opening brace with an empty close gives cases, which has no
							// starred form.
							environ = "cases";
						} else if (doubleBar.equals(fenceElem.getOpen()) && doubleBar.equals(fenceElem.getClose())) {
							environ = alignIn.indexOf("l") < 0 && alignIn.indexOf("r") < 0 ? "Vmatrix" : "Vmatrix*";
						} else if ("(".equals(fenceElem.getOpen()) && ")".equals(fenceElem.getClose())) {
							environ = alignIn.indexOf("l") < 0 && alignIn.indexOf("r") < 0 ? "pmatrix" : "pmatrix*";
						}
					}
				}
			}
		}
		// Only a matrix name can reach here, since the binomial case already returned.
		if (environ != null) {
			fenRows = fenceElem.getChildren();
			Line fenRow = (Line) fenRows.get(0);
			List<Object> fenCells = fenRow.getChildren();
			Table centered_table = (Table) fenCells.get(0);
			String alignment = TableConverter.rowsToLatex(centered_table, state);
			if (environ.indexOf("*") >= 0) {
				// Example: pmatrix* with spec "lc" gives \begin{pmatrix*}[lc] followed by the rows
				// and \end{pmatrix*}.
				return "\\begin{" + environ + "}[" + TableConverter.alignmentSpec(centered_table) + "]" + alignment + "\\end{" + environ + "}";
			} else {
				return "\\begin{" + environ + "}" + alignment + "\\end{" + environ + "}";
			}
		}
		// The inherited conversion renders the fenced children; the result is trimmed before the
		// delimiters are added.
		latex = super.toLatex(fenceElem, state);
		latex = BorderStyle.trim(latex);
		// An empty fence character gives \left. or \right.; a character not found in the tables
		// gives "", which drops that side's command.
		return buildDelimiterCommand("\\left", fenceElem.getOpen()) + " " + latex + " " + buildDelimiterCommand("\\right", fenceElem.getClose());
	}

	/**
	 * Returns the LaTeX for part i (0 or 1) of a fence. Part i is row i of a two-row Table, cell i
	 * of a one-row two-cell Table, or the numerator or denominator of a Fraction. Any other shape,
	 * or an index other than 0 or 1, gives "".
	 */
	private static String elementText(Fenced fenceElem, int i, ConverterState state) {
		List<Object> fenRows = fenceElem.getChildren();
		if ((fenRows != null) && (fenRows.size() == 1)) {
			Line fenRow = (Line) fenRows.get(0);
			List<Object> fenCells2 = fenRow.getChildren();
			if ((fenCells2 != null) && (fenCells2.size() == 1)) {
				MathElement aCell = (MathElement) fenCells2.get(0);
				if (aCell instanceof syvobex.common.mathml.node.Table) {
					Table centered_table = (Table) aCell;
					List<Object> realRows = centered_table.getChildren();
					if (realRows.size() == 2) {
						TableRow row = (TableRow) realRows.get(i);
						List<Object> cells = row.getChildren();
						if (cells.size() == 1) {
							// The cast needs the single child of the row to be a TableCell.
							TableCell cell = (TableCell) cells.get(0);
							return BorderStyle.convertToLatex(cell, state);
						}
					} else if (realRows.size() == 1) {
						TableRow row = (TableRow) realRows.get(0);
						List<Object> cells = row.getChildren();
						if (cells.size() == 2) {
							TableCell cell = (TableCell) cells.get(i);
							return BorderStyle.convertToLatex(cell, state);
						}
					}
				} else if (aCell instanceof Fraction) {
					Fraction frac = (Fraction) aCell;
					if (i == 0) {
						return BorderStyle.convertToLatex(frac.getNumerator(), state);
					} else if (i == 1) {
						return BorderStyle.convertToLatex(frac.getDenominator(), state);
					}
				}
			}
		}
		return "";
	}

	private static String buildDelimiterCommand(String lr, String prefix) {
		if ("".equals(prefix)) {
			return lr + ".";
		} else {
			// The fence character is escaped first, so it is matched against the symbol table in
			// that escaped form.
			prefix = BorderStyle.escapeNonAscii(prefix);
			// The two lists are parallel: the name at index i is emitted for the symbol at index
			// i.
			String[] names = LatexTables.latexDelimiters.split(",");
			String[] delims = LatexTables.delimiterSymbols.split(",");
			for (int i = 0; i < delims.length; i++) {
				String delim = delims[i];
				// Empty symbol entries are skipped so that a blank slot can never match.
				if (delim.length() > 0) {
					if (prefix.equals(delim)) {
						return lr + names[i];
					}
				}
			}
			return "";
		}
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
		// Remove any frozen elements.
		Fenced fenceElem = (Fenced) element;
		// Unlike toLatex, every frozen cell is removed here, and the c-- step keeps the index on
		// the cell that shifted into the removed slot.
		List<Object> fenRows = fenceElem.getChildren();
		if (fenRows != null) {
			for (int r = 0; r < fenRows.size(); r++) {
				Line fenRow = (Line) fenRows.get(r);
				List<Object> fenCells = fenRow.getChildren();
				if (fenCells != null) {
					for (int c = 0; c < fenCells.size(); c++) {
						MathElement aCell = (MathElement) fenCells.get(c);
						if (aCell.isFrozen()) {
							fenCells.remove(c);
							c--;
						}
					}
				}
			}
		}
		// Output starts here.
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "d>\n");
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "dPr>\n");
		if (fenceElem.getOpen() != null && !fenceElem.getOpen().equals(DelimiterConverter.openParen)) {
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "begChr " + options.getPrefix() + "val=\"" + BorderStyle.escapeXml(fenceElem.getOpen()) + "\"/>\n");
		}
		if (fenceElem.getClose() != null && !fenceElem.getClose().equals(DelimiterConverter.closeParen)) {
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "endChr " + options.getPrefix() + "val=\"" + BorderStyle.escapeXml(fenceElem.getClose()) + "\"/>\n");
		}
		// only the first separator character is written; without a separators attribute it is
		// MathML's default comma (OpenXML's default is "|")
		String fenceSeparators = fenceElem.getSeparators() == null ? "," : fenceElem.getSeparators();
		// An empty or all-blank separator writes nothing, and so does a lone "|".
		if ((BorderStyle.trim(fenceSeparators).length() > 0) && (!BorderStyle.trim(fenceSeparators).equals("|"))) {
			String separators = BorderStyle.trim(fenceSeparators);
			// Only the first character of the trimmed separators is written. Example: ";," gives
			// sepChr ";".
			String quoteSep = separators.substring(0, 1);
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "sepChr " + options.getPrefix() + "val=\"" + BorderStyle.escapeXml(quoteSep) + "\"/>\n");
		}
		output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "ctrlPr>\n");
		output.append(indent(indentSize + 2) + "</" + options.getPrefix() + "ctrlPr>\n");
		output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "dPr>\n");
		// Rows are flattened, so every cell of every row becomes one e element at the same level.
		List<Object> rows = fenceElem.getChildren();
		for (int r = 0; r < rows.size(); r++) {
			Line row = (Line) rows.get(r);
			List<Object> cells = row.getChildren();
			for (int c = 0; c < cells.size(); c++) {
				MathElement aCell = (MathElement) cells.get(c);
				output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "e>\n");
				output.append(MathMLConverter.convertNode(aCell, indentSize + 2, childOptions(options)));
				output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "e>\n");
			}
		}
		output.append(indent(indentSize) + "</" + options.getPrefix() + "d>\n");
		// Leaves the shared options with inline turned off for the next conversion; OMathConverter
		// turns it on when it opens an oMath block.
		options.setInline(false);
		return output.toString();
	}
}
