package syvobex.conversion;

import syvobex.conversion.core.MathMLConverter;
import syvobex.render.DocxMathIO;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Class to convert MathML to Word (DOCX).
 *
 */
public class ConvertFromMathMLToWord {

	
	/**
	 * Write a Word DOCX document from MathML to a stream.
	 * @param os Document stream.
	 * @param mathml A complete MathML formula (eg &lt;math xmlns='...'&gt;&lt;mrow&gt;&lt;mi&gt;a&lt;/mi&gt;&lt;/mrow&gt;&lt;/math&gt;)
	 */
	public static void writeWordDocStreamFromMathML(OutputStream os, String mathml) {
		// convert the MathML for Word
		String omml = MathMLConverter.convert(mathml);
		// convert gives the fixed text "$ Error $" for MathML it cannot convert; that is no formula
		if ("$ Error $".equals(omml)) {
			throw new RuntimeException("MathML could not be converted to Word");
		}
		// write Word file
		DocxMathIO.writeMathToDocx(os, omml);
	}
	
	
	/**
	 * Write a Word DOCX file from MathML.
	 * @param fileName Path of the *.docx file.
	 * @param mathml A complete MathML formula (eg &lt;math xmlns='...'&gt;&lt;mrow&gt;&lt;mi&gt;a&lt;/mi&gt;&lt;/mrow&gt;&lt;/math&gt;)
	 * @throws IOException Thrown on file I/O.
	 */
	public static void writeWordDocFromMathML(String fileName, String mathml) throws IOException {
		// setup output
		OutputStream os = new FileOutputStream(fileName);
		// The file stream is closed in finally even when conversion or writing throws. An
		// exception from close() replaces the earlier one.
		try {
			// write the Word document on the stream
			ConvertFromMathMLToWord.writeWordDocStreamFromMathML(os, mathml);
		}
		finally {
			// This method opened the stream, so it closes it. The stream variant leaves closing to
			// its caller.
			os.close();
		}
	}
	
	
}
