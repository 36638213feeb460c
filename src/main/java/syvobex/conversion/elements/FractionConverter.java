package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

/**
 * Converts MathElements representing fractions in MathML to LaTeX
 * and OpenXML.
 */
public final class FractionConverter extends BaseConverter {
	/**
	 * Converts the given element to LaTeX form.
	 *
	 * @param element MathElement to be converted
	 * @param state State affecting generation of the target LaTeX string
	 * @return a LaTeX string
	 */
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		String latex;
		Fraction frac = (Fraction) element;
		String num = BorderStyle.convertToLatex(frac.getNumerator(), state);
		String denom = BorderStyle.convertToLatex(frac.getDenominator(), state);
		num = BorderStyle.trimTrailing(BorderStyle.trimLeading(num));
		denom = BorderStyle.trimTrailing(BorderStyle.trimLeading(denom));
		// The first match wins: a hidden line gives \sfrac, then a mathsize of 75% gives \cfrac,
		// then a linethickness of "0" gives an array.
		if (frac.isBevelled()) {
			latex = "\\sfrac{" + num + "}{" + denom + "}";
		} else if ("75%".equals(frac.getAttribute("mathsize"))) {
			latex = "\\cfrac{" + num + "}{" + denom + "}";
		} else if ("0".equals(frac.getLineThickness())) {
			latex = "\\begin{array}{c}" + num + " \\\\ " + denom + "\\end{array}";
		} else {
			latex = "\\frac{" + num + "}{" + denom + "}";
		}
		return wrap(frac, latex);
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
		Fraction frac = (Fraction) element;
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "f>\n");
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "fPr>\n");
		// Unlike the LaTeX path, both skw and noBar are written when both conditions hold.
		if (frac.isBevelled()) {
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "type m:val=\"skw\"/>\n");
		}
		if ("0".equals(frac.getLineThickness())) {
			output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "type m:val=\"noBar\"/>\n");
		}
		output.append(indent(indentSize + 2) + "<" + options.getPrefix() + "ctrlPr>\n");
		output.append(indent(indentSize + 2) + "</" + options.getPrefix() + "ctrlPr>\n");
		output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "fPr>\n");
		// numerator and denominator
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "num>\n");
		output.append(MathMLConverter.convertNode(frac.getNumerator(), indentSize + 2, childOptions(options)));
		output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "num>\n");
		output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "den>\n");
		output.append(MathMLConverter.convertNode(frac.getDenominator(), indentSize + 2, childOptions(options)));
		output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "den>\n");
		output.append(indent(indentSize) + "</" + options.getPrefix() + "f>\n");
		// This resets inline on the caller's options after the fraction is written.
		options.setInline(false);
		return output.toString();
	}
}
