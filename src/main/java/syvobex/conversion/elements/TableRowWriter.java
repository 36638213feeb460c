package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converts table rows (mtr, mlabeledtr without its label): cells joined by " & " in LaTeX, an
 * OpenXML matrix row with one e per cell.
 */
public final class TableRowWriter extends BaseConverter {
	@Override
	public final String toLatex(MathElement element, ConverterState state) {
		return joinLatex(element.getChildren(), " & ", state);
	}

	@Override
	public final String toXml(MathElement element, int indentSize, ConversionOptions options) {
		List<MathElement> cells = element.getChildren();
		StringBuffer output = new StringBuffer("");
		output.append(indent(indentSize) + "<" + options.getPrefix() + "mr>\n");
		for (int c = 0; cells != null && c < cells.size(); c++) {
			// a cell is one e, so its own row writes its pieces side by side
			ConversionOptions cellOptions = childOptions(options);
			cellOptions.setInline(true);
			output.append(indent(indentSize + 1) + "<" + options.getPrefix() + "e>\n");
			output.append(MathMLConverter.convertNode(cells.get(c), indentSize + 2, cellOptions));
			output.append(indent(indentSize + 1) + "</" + options.getPrefix() + "e>\n");
		}
		output.append(indent(indentSize) + "</" + options.getPrefix() + "mr>\n");
		return output.toString();
	}
}
