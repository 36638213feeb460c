package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.Style;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.Line;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts MathElement to LaTeX for statements that should
 * be enclosed in delimiters.  Converts to LaTeX using the delimiters
 * \[ \] or $ $ or \begin{equation} \end{equation}.
 */
public final class DelimitedMathConverter extends BaseConverter {
	/**
	 * Converts the given element to LaTeX form.
	 *
	 * @param element MathElement to be converted
	 * @param state State affecting generation of the target LaTeX string
	 * @return a LaTeX string
	 */
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		// Stays empty, and the trimmed result is returned as is, when no row of an equation array
		// holds a single Table cell.
		String latex = "";
		if (element instanceof MathRoot) {
			String mathvariant = element.getStyle().getMathvariant();
			// A display block is used only for an italic variant outside inline mode; inline mode
			// takes the next branch whatever the variant.
			if (((mathvariant != null) && "italic".equals(mathvariant)) && !isInline(element)) {
				// surround single formula by display block
				clearItalic(element);
				ConverterState local = state.copy();
				local.setInMath(true);
				String body = BorderStyle.convertToLatex(element, local);
				body = BorderStyle.trimTrailing(BorderStyle.trimLeading(body));
				latex = "\\[" + body + "\\]";
				return BorderStyle.trim(latex);
			} else if (isInline(element)) {
				// surround single formula by inline block
				clearItalic(element);
				ConverterState local = state.copy();
				local.setInMath(true);
				String body = BorderStyle.convertToLatex(element, local);
				body = BorderStyle.trim(body);
				latex = openDelimiter(element) + body + closeDelimiter(element);
				return BorderStyle.trim(latex);
			} else if (hasLabeledRow(element)) {
				// equation array
				List<Object> rows = element.getChildren();
				// Every row must be a Line. Only rows with exactly one Table cell are
				// used, and each inner cell goes to convertRuns, so its own children must be
				// TableRows too.
				for (int r = 0; r < rows.size(); r++) {
					Line aRow = (Line) rows.get(r);
					List<Object> cells = aRow.getChildren();
					if (cells.size() == 1) {
						Object first_cell_obj = cells.get(0);
						if (first_cell_obj instanceof syvobex.common.mathml.node.Table) {
							Table centered_table = (Table) first_cell_obj;
							List<Object> realRows = centered_table.getChildren();
							for (int i = 0; i < realRows.size(); i++) {
								TableRow subTableRow = (TableRow) realRows.get(i);
								List<Object> equationCells = subTableRow.getChildren();
								for (int c = 0; c < equationCells.size(); c++) {
									TableCell cell = (TableCell) equationCells.get(c);
									latex += convertRuns(cell, state);
								}
							}
						}
					}
				}
				return BorderStyle.trim(latex);
			} else {
				// continuing math -- clear out split spacers
				removeSplitSpacers(element);
				latex = convertRuns(element, state);
				return BorderStyle.trim(latex);
			}
		}
		// Elements other than MathRoot always get display delimiters, even in inline mode.
		clearItalic(element);
		ConverterState local = state.copy();
		local.setInMath(true);
		String body = BorderStyle.convertToLatex(element, local);
		body = BorderStyle.trimTrailing(BorderStyle.trimLeading(body));
		latex = "\\[" + body + "\\]";
		return BorderStyle.trim(latex);
	}

	/**
	 * Converts every cell of every row in order. Only Style cells get delimiters and
	 * the in-math flag; all others are converted with it off.
	 */
	private String convertRuns(MathElement element, ConverterState state) {
		// script-level cells get their own delimiters, all others are converted as they are
		String out = "";
		List<Object> rows = element.getChildren();
		for (int r = 0; r < rows.size(); r++) {
			Line aRow = (Line) rows.get(r);
			List<Object> cells = aRow.getChildren();
			for (int c = 0; c < cells.size(); c++) {
				MathElement cell = (MathElement) cells.get(c);
				if (cell instanceof Style) {
					clearItalic(cell);
					ConverterState local = state.copy();
					local.setInMath(true);
					String body = BorderStyle.convertToLatex(cell, local);
					body = BorderStyle.trimTrailing(BorderStyle.trimLeading(body));
					out += openDelimiter(cell) + body + closeDelimiter(cell);
				} else {
					ConverterState local = state.copy();
					local.setInMath(false);
					out += BorderStyle.convertToLatex(cell, local);
				}
			}
		}
		return out;
	}

	/**
	 * Walks the same path as the equation-array branch of toLatex. It is true as soon as one inner
	 * row is a LabeledTableRow. Each inner row is cast to TableRow before that test.
	 */
	private static boolean hasLabeledRow(MathElement element) {
		if (element instanceof MathRoot) {
			List<Object> rows = element.getChildren();
			for (int r = 0; r < rows.size(); r++) {
				Line aRow = (Line) rows.get(r);
				List<Object> cells = aRow.getChildren();
				if (cells.size() == 1) {
					Object first_cell_obj = cells.get(0);
					if (first_cell_obj instanceof syvobex.common.mathml.node.Table) {
						Table centered_table = (Table) first_cell_obj;
						List<Object> realRows = centered_table.getChildren();
						for (int i = 0; i < realRows.size(); i++) {
							TableRow subTableRow = (TableRow) realRows.get(i);
							if (subTableRow instanceof syvobex.common.mathml.node.LabeledTableRow) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private static void removeSplitSpacers(MathElement latexAnchor) {
		List<Object> rows = latexAnchor.getChildren();
		// Each row is paired with the next, so the loop stops one short; with fewer than two rows
		// nothing is removed.
		for (int i = 0; i < rows.size() - 1; i++) {
			Line row1 = (Line) rows.get(i);
			List<Object> cellsInRow1 = row1.getChildren();
			if (cellsInRow1.size() == 3) {
				MathElement row1Element1 = (MathElement) cellsInRow1.get(0);
				MathElement row1Element2 = (MathElement) cellsInRow1.get(1);
				MathElement row1Element3 = (MathElement) cellsInRow1.get(2);
				Line row2 = (Line) rows.get(i + 1);
				List<Object> cellsInRow2 = row2.getChildren();
				if (cellsInRow2.size() > 0) {
					MathElement row2Element1 = (MathElement) cellsInRow2.get(0);
					if (((row1Element1 instanceof Space) && (row1Element2 instanceof Space) && (row1Element3 instanceof Style)) && (row2Element1 instanceof Space)) {
						// a formula split across two rows:
						// remove the reference markers around the join
						cellsInRow1.remove(1);
						cellsInRow1.remove(0);
						cellsInRow2.remove(0);
					}
				}
			}
		}
	}

	/**
	 * Runs only when a mathvariant is set. "normal" is cleared to null, and the mathvariant
	 * attribute is then rewritten from the style.
	 */
	private static void clearItalic(MathElement element) {
		String mathvariant = element.getStyle().getMathvariant();
		if (mathvariant != null) {
			element.getStyle().setItalic(false);
			if ("normal".equals(element.getStyle().getMathvariant())) {
				element.getStyle().setMathvariant(null);
			}
			element.setAttribute("mathvariant", element.getStyle().getMathvariant());
		}
	}

	/**
	 * Equation wins over inline, and inline over display; closeDelimiter must keep the same order
	 * so the pair matches.
	 */
	private static String openDelimiter(MathElement element) {
		if (isEquation(element)) {
			return "\\begin{equation}";
		} else if (isInline(element)) {
			return "$";
		} else {
			return "\\[";
		}
	}

	private static String closeDelimiter(MathElement element) {
		if (isEquation(element)) {
			return "\\end{equation}";
		} else if (isInline(element)) {
			return "$";
		} else {
			return "\\]";
		}
	}

	/**
	 * True only when the grandparent is a TableCell and the great-grandparent is a
	 * LabeledTableRow.
	 */
	private static boolean isEquation(MathElement element) {
		MathElement parent = (MathElement) element.getParent();
		if ((parent == null)) {
			return false;
		}
		MathElement group = (MathElement) parent.getParent();
		if ((group == null) || !(group instanceof TableCell)) {
			return false;
		}
		MathElement d = (MathElement) group.getParent();
		if ((d == null) || !(d instanceof syvobex.common.mathml.node.LabeledTableRow)) {
			return false;
		}
		return true;
	}

	private static boolean isInline(MathElement element) {
		String mode;
		mode = element.getContext().getDisplayMode();
		// && binds tighter than ||, so "inline" matches on its own. A null mode gives false
		// because equals is called on the literals.
		if ((mode != null) && "false".equals(mode) || "inline".equals(mode)) {
			return true;
		} else {
			return false;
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
		// This element contributes nothing to OpenXML output.
		return "";
	}
}
