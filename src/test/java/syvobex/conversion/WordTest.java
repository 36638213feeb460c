/*
 * Checks the MathML-to-Word round trip, the embedded .docx template and the OMML-to-MathML rules.
 * Round-trip tests write into an in-memory stream through ConvertFromMathMLToWord, use unzip and
 * documentXml to inspect the document part, then read the same bytes back through
 * ConvertFromWordToMathML. The template test decodes DocxTemplate's Base64 text and checks its
 * entries. The remaining tests call OmmlToMathMLConverter.toMathML, either directly or through
 * omml, which wraps one body in a single m:oMath. The helpers keep no state, and each test builds
 * its own streams.
 */
package syvobex.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import syvobex.common.template.DocxTemplate;
import syvobex.conversion.core.OmmlToMathMLConverter;

/**
 * MathML to Word and back: the .docx jobs, the template they fill in and the OMML to MathML rules.
 */
public class WordTest {

  /**
   * Expected start of every MathML result, so whole outputs are compared as MATH + body +
   * "</math>".
   */
  private static final String MATH = "<math xmlns=\"http://www.w3.org/1998/Math/MathML\">";

  /** Reads each entry of a zip into a list of name, text pairs. */
  private static List<String[]> unzip(final byte[] zip) throws Exception {
    // Entries are kept in zip order, each as a {name, text} pair.
    List<String[]> entries = new ArrayList<String[]>();
    ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip));
    ZipEntry entry;
    // getNextEntry returns null after the last entry and moves the stream to the next entry's
    // data, so the inner loop reads only the current entry.
    while ((entry = zis.getNextEntry()) != null) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[512];
      int n;
      // ZipInputStream.read returns -1 at the end of the current entry, which ends this loop.
      while ((n = zis.read(buf)) > 0) {
        bytes.write(buf, 0, n);
      }
      // Every entry is decoded as UTF-8, so the accented-text checks compare characters rather
      // than bytes; binary entries become unreadable text but keep their names.
      entries.add(new String[] { entry.getName(), new String(bytes.toByteArray(), "UTF-8") });
    }
    return entries;
  }

  /**
   * Returns the first entry whose path ends in document.xml. It returns null when there is none,
   * so the caller's contains check then throws.
   */
  private static String documentXml(final byte[] zip) throws Exception {
    for (String[] entry : unzip(zip)) {
      if (entry[0].endsWith("document.xml")) {
        return entry[1];
      }
    }
    return null;
  }

  /**
   * A one-element list gives the MathML of exactly one formula.
   */
  private static String omml(final String body) {
    return OmmlToMathMLConverter.toMathML(Arrays.asList("<m:oMath>" + body + "</m:oMath>"));
  }

  @Test
  public void writesAndReadsBackADocx() throws Exception {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The fraction, the superscript and the non-ASCII mtext each have their own check in the
    // written XML.
    ConvertFromMathMLToWord.writeWordDocStreamFromMathML(os,
        MATH + "<mfrac><mi>a</mi><msup><mi>x</mi><mn>2</mn></msup></mfrac><mtext>\u00e9t\u00e9</mtext></math>");
    String doc = documentXml(os.toByteArray());
    // Passing doc as the message prints the whole part when a check fails.
    assertTrue(doc, doc.contains("<m:f>") && doc.contains("<m:sSup>") && doc.contains("\u00e9t\u00e9"));
    // With a limit of -1, split keeps trailing empty pieces, so the piece count minus one is the
    // exact number of occurrences. For example, "x<m:oMath>y" gives 2 pieces, which is 1
    // occurrence.
    assertEquals(1, doc.split("<m:oMath>", -1).length - 1);

    String mathml = ConvertFromWordToMathML.getMathMLFromDocStream(new ByteArrayInputStream(os.toByteArray()),
        "ISO-8859-1");
    // startsWith requires the fraction to be rebuilt exactly, right after the root tag.
    assertTrue(mathml, mathml.startsWith(MATH + "<mfrac><mi>a</mi><msup><mi>x</mi><mn>2</mn></msup></mfrac>"));
    assertTrue(mathml, mathml.contains("\u00e9t\u00e9</mtext>"));
  }

  @Test
  public void templateKeepsItsInvariants() throws Exception {
    // The template's Base64 text must stay under 65535 characters.
    assertTrue(DocxTemplate.base64Docx.length() < 65535);
    byte[] zip = Base64.decodeBase64(DocxTemplate.base64Docx.getBytes());
    int documents = 0;
    for (String[] entry : unzip(zip)) {
      // The zip must hold no directory entries, only files.
      assertTrue(entry[0], !entry[0].endsWith("/"));
      if (entry[0].endsWith("document.xml")) {
        documents++;
        String doc = entry[1];
        // The document part may contain only ASCII characters.
        assertTrue(doc.matches("\\p{ASCII}*"));
        assertEquals(1, doc.split("<m:oMath>", -1).length - 1);
        // The single formula must open before it closes.
        assertTrue(doc.indexOf("<m:oMath>") < doc.indexOf("</m:oMath>"));
        // This takes the text before the first '>'. Because it must start with "<w:document", the
        // part can have no XML declaration in front of its root tag.
        String root = doc.substring(0, doc.indexOf('>'));
        assertTrue(root.startsWith("<w:document") && root.contains("xmlns:w=")
            && root.contains("xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\""));
      }
    }
    // Exactly one entry may end in document.xml.
    assertEquals(1, documents);
  }

  @Test
  public void runsSplitIntoTokens() {
    // Each letter becomes its own mi, a number with a decimal point stays one mn, and "+" becomes
    // mo. So "x+12.5y" gives x, +, 12.5, y.
    assertEquals(MATH + "<mi>x</mi><mo>+</mo><mn>12.5</mn><mi>y</mi></math>", omml("<m:r><m:t>x+12.5y</m:t></m:r>"));
    // sty p makes one upright identifier, nor makes text; w:rPr is ignored and text re-escaped.
    assertEquals(MATH + "<mi>sin</mi><mtext> a&lt;b </mtext></math>",
        omml("<m:r><m:rPr><m:sty m:val=\"p\"/></m:rPr><w:rPr><w:b/></w:rPr><m:t>sin</m:t></m:r>"
            + "<m:r><m:rPr><m:nor/></m:rPr><m:t xml:space=\"preserve\"> a&lt;b </m:t></m:r>"));
    // Script fraktur combined with bold style yields the single mathvariant "bold-fraktur".
    assertEquals(MATH + "<mi mathvariant=\"bold-fraktur\">g</mi></math>",
        omml("<m:r><m:rPr><m:scr m:val=\"fraktur\"/><m:sty m:val=\"b\"/></m:rPr><m:t>g</m:t></m:r>"));
  }

  @Test
  public void fractionsAndRadicalsFollowTheirProperties() {
    String a = "<m:r><m:t>a</m:t></m:r>";
    assertEquals(MATH + "<mfrac><mi>a</mi><mi>a</mi></mfrac></math>",
        omml("<m:f><m:num>" + a + "</m:num><m:den>" + a + "</m:den></m:f>"));
    // Type skw gives a bevelled mfrac, and the empty m:den becomes an empty mrow, so mfrac still
    // gets two children.
    assertEquals(MATH + "<mfrac bevelled=\"true\"><mi>a</mi><mrow/></mfrac></math>",
        omml("<m:f><m:fPr><m:type m:val=\"skw\"/></m:fPr><m:num>" + a + "</m:num><m:den/></m:f>"));
    // degHide on (no value) or an empty degree gives msqrt; "off" keeps the degree.
    assertEquals(MATH + "<msqrt><mi>a</mi></msqrt><msqrt><mi>a</mi></msqrt><mroot><mi>a</mi><mi>a</mi></mroot></math>",
        omml("<m:rad><m:radPr><m:degHide/></m:radPr><m:deg>" + a + "</m:deg><m:e>" + a + "</m:e></m:rad>"
            + "<m:rad><m:deg/><m:e>" + a + "</m:e></m:rad>"
            + "<m:rad><m:radPr><m:degHide m:val=\"off\"/></m:radPr><m:deg>" + a + "</m:deg><m:e>" + a
            + "</m:e></m:rad>"));
  }

  @Test
  public void naryAndDelimitersUseOmmlDefaults() {
    String i = "<m:r><m:t>i</m:t></m:r>";
    // When both sub and sup are present, the operator becomes a munderover base. With supHide set,
    // the sup is dropped and msub is used. The second nary has no chr and gets the integral sign
    // as its default operator.
    assertEquals(MATH + "<mrow><munderover><mo>\u2211</mo><mi>i</mi><mi>i</mi></munderover><mi>i</mi></mrow>"
        + "<mrow><msub><mo>\u222B</mo><mi>i</mi></msub><mi>i</mi></mrow></math>",
        omml("<m:nary><m:naryPr><m:chr m:val=\"\u2211\"/></m:naryPr><m:sub>" + i + "</m:sub><m:sup>" + i
            + "</m:sup><m:e>" + i + "</m:e></m:nary>"
            + "<m:nary><m:naryPr><m:supHide m:val=\"1\"/></m:naryPr><m:sub>" + i + "</m:sub><m:sup/><m:e>" + i
            + "</m:e></m:nary>"));
    // With no dPr, mfenced gets no attributes. begChr and endChr map to open and close, and the
    // empty endChr is still written as close="". Two m:e children give two MathML children, and
    // "|" is written as the separator.
    assertEquals(MATH + "<mfenced><mi>i</mi></mfenced><mfenced open=\"&lt;\" close=\"\" separators=\"|\">"
        + "<mi>i</mi><mi>i</mi></mfenced></math>",
        omml("<m:d><m:e>" + i + "</m:e></m:d><m:d><m:dPr><m:begChr m:val=\"&lt;\"/><m:endChr m:val=\"\"/></m:dPr>"
            + "<m:e>" + i + "</m:e><m:e>" + i + "</m:e></m:d>"));
  }

  @Test
  public void formulasShareOneMathRoot() {
    // An empty list gives an empty string, not an empty math element.
    assertEquals("", OmmlToMathMLConverter.toMathML(new ArrayList<String>()));
    // Both formulas share one math root, each wrapped in its own mrow, and the m:m matrix becomes
    // an mtable.
    assertEquals(MATH + "<mrow><mi>a</mi></mrow><mrow><mtable><mtr><mtd><mn>1</mn></mtd></mtr></mtable></mrow></math>",
        OmmlToMathMLConverter.toMathML(Arrays.asList("<m:oMath><m:r><m:t>a</m:t></m:r></m:oMath>",
            "<m:oMath><m:m><m:mPr/><m:mr><m:e><m:r><m:t>1</m:t></m:r></m:e></m:mr></m:m></m:oMath>")));
  }

  @Test(expected = RuntimeException.class)
  public void malformedMathmlWritesNoDocument() {
    // The closing tag "</mat>" does not match "<math>", so the writer throws instead of writing a
    // document.
    ConvertFromMathMLToWord.writeWordDocStreamFromMathML(new ByteArrayOutputStream(), "<math><mi>x</mi></mat>");
  }
}
