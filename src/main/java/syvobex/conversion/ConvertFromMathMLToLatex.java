package syvobex.conversion;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.elements.DelimitedMathConverter;
import syvobex.conversion.state.ConverterState;

/**
 * Converter from MathML to Latex.
 */
public class ConvertFromMathMLToLatex {

	
	/** The MathML formula settings. */
	private static MathMLSettings settings = new MathMLSettings();
	
	/**
	 * Convert MathML code to Latex code.
	 * @param mathml MathML formula to convert. A complete MathML object. For example <math ...>...</math>
	 */
	public static String convertToLatex(String mathml) {
		// Any exception from parsing or conversion becomes the fixed text "$ Error $". All calls
		// share the one static settings object.
		try {
			// parse the formula using the current settings
			MathElement rootElement = MathMLParser.parse(mathml, ConvertFromMathMLToLatex.settings);
			
			// convert the MathML tree to Latex code
			ConverterState converterState = new ConverterState();
			// A fresh converter state is made per call, so no state carries over between formulas.
			return new DelimitedMathConverter().toLatex(rootElement, converterState);
		} 
		catch (Exception e) {
			return "$ Error $";
		}
	}
	
}
