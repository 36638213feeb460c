package syvobex.conversion;

import syvobex.conversion.core.OmmlToMathMLConverter;
import syvobex.render.DocxMathIO;

import java.io.InputStream;
import java.util.List;

/**
 * Class to convert Word formulas to MathML.
 * 
 */
public class ConvertFromWordToMathML {

	
	/**
	 * Get a MathML representation of the formula in a Word (DOCX) document stream.
	 * @param is Input stream.
	 * @param formula Formula to read.
	 */
	public static String getMathMLFromDocStream(InputStream is, String formula) {
		// read the formulas
		List tags = DocxMathIO.readMathFromDocx(is, formula);
		// convert to MathML
		// All formulas read for the given selector are converted together into one MathML string.
		return OmmlToMathMLConverter.toMathML(tags);
	}
	
	
	/**
	 * Get a MathML representation of the formulas in a Word (DOCX) document file.
	 * @param fileName Path of the document file.
	 */
	public static String getMathMLFromDocFile(String fileName) {
		// read the formulas
		List tags = DocxMathIO.readMathFromFile(fileName);
		// convert to MathML
		// With no selector, every formula found in the file goes into the single result.
		return OmmlToMathMLConverter.toMathML(tags);
	}
	
	
}
