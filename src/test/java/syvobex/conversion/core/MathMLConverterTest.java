/*
 * Checks MathMLConverter.convert, which turns a MathML string into OMML text, for each main
 * construct. The omml helper parses every result inside a wrapper that binds the m prefix, so
 * malformed output fails the test before any comparison. It then removes whitespace between tags
 * and empty m:ctrlPr pairs, so that expectations fit on one line. Tests compare either the whole
 * result or a fragment through assertHas.
 */
package syvobex.conversion.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * MathML to OMML: the m: elements that convert writes for the main constructs.
 */
public class MathMLConverterTest {

  /** The OMML of the formula without indentation; fails unless it is well-formed XML. */
  private static String omml(final String body) throws Exception {
    // The body is wrapped in a math element that has no namespace.
    String xml = MathMLConverter.convert("<math>" + body + "</math>");
    // The m prefix is bound to an arbitrary URN only so the parser accepts m: names. The parsed
    // document is discarded, because the parse is done only so that it throws on malformed XML.
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
        ("<w xmlns:m=\"urn:m\">" + xml + "</w>").getBytes("UTF-8")));
    // The regex only removes whitespace that lies between a '>' and a '<', so text inside m:t is
    // kept. Removing the empty ctrlPr pairs afterwards lets expectations leave them out.
    return xml.replaceAll(">\\s+<", "><").replace("<m:ctrlPr></m:ctrlPr>", "").trim();
  }

  private static void assertHas(final String expected, final String actual) {
    // The actual OMML is used as the failure message.
    assertTrue(actual, actual.indexOf(expected) >= 0);
  }

  @Test
  public void convertsAFormula() throws Exception {
    // The whole output is one m:oMath, and the fraction gets an empty m:fPr.
    assertEquals("<m:oMath><m:f><m:fPr></m:fPr><m:num><m:sSup><m:e><m:r><m:t>x</m:t></m:r></m:e>"
        + "<m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:num><m:den><m:r><m:t>y</m:t></m:r></m:den></m:f></m:oMath>",
        omml("<mfrac><msup><mi>x</mi><mn>2</mn></msup><mi>y</mi></mfrac>"));
  }

  @Test
  public void scriptsAndRadicals() throws Exception {
    assertHas("<m:sSub><m:e><m:r><m:t>a</m:t></m:r></m:e><m:sub><m:r><m:t>i</m:t></m:r></m:sub></m:sSub>",
        omml("<msub><mi>a</mi><mi>i</mi></msub>"));
    assertHas("<m:sSubSup><m:e><m:r><m:t>x</m:t></m:r></m:e><m:sub><m:r><m:t>i</m:t></m:r></m:sub><m:sup>",
        omml("<msubsup><mi>x</mi><mi>i</mi><mn>2</mn></msubsup>"));
    // msqrt becomes m:rad with degHide set to 1 and an empty m:deg.
    assertHas("<m:rad><m:radPr><m:degHide m:val=\"1\"/></m:radPr><m:deg/><m:e><m:r><m:t>x</m:t></m:r></m:e></m:rad>",
        omml("<msqrt><mi>x</mi></msqrt>"));
    // mroot's second MathML child is the degree, but in OMML the m:deg comes before m:e.
    assertHas("<m:deg><m:r><m:t>3</m:t></m:r></m:deg><m:e><m:r><m:t>x</m:t></m:r></m:e>",
        omml("<mroot><mi>x</mi><mn>3</mn></mroot>"));
    // an empty mrow is an empty part, not an error
    assertHas("<m:sub></m:sub></m:sSub>", omml("<msub><mi>x</mi><mrow/></msub>"));
  }

  @Test
  public void underAndOver() throws Exception {
    // The macron over a base becomes a top bar. The arrow becomes an m:acc whose chr differs from
    // the MathML operator.
    assertHas("<m:bar><m:barPr><m:pos m:val=\"top\"/></m:barPr>", omml("<mover><mi>x</mi><mo>&macr;</mo></mover>"));
    assertHas("<m:acc><m:accPr><m:chr m:val=\"\u20d7\"/></m:accPr>", omml("<mover><mi>v</mi><mo>&rarr;</mo></mover>"));
    // The under brace becomes an m:groupChr, and its chr differs from the character written in the
    // MathML.
    assertHas("<m:groupChr><m:groupChrPr><m:chr m:val=\"\u23df\"/>", omml("<munder><mi>x</mi><mo>&#xFE38;</mo></munder>"));
    // When the base is not a large operator, munderover nests m:limLow inside m:limUpp: the under
    // script is the inner limit and the over script is the outer one.
    assertHas("<m:limUpp><m:e><m:limLow><m:e><m:r><m:t>x</m:t></m:r></m:e><m:lim><m:r><m:t>a</m:t></m:r></m:lim></m:limLow></m:e>"
        + "<m:lim><m:r><m:t>b</m:t></m:r></m:lim></m:limUpp>", omml("<munderover><mi>x</mi><mi>a</mi><mi>b</mi></munderover>"));
    // A sum as the base becomes m:nary with its limits placed under and over, not a limit pair.
    assertHas("<m:nary><m:naryPr><m:chr m:val=\"\u2211\"/><m:limLoc m:val=\"undOvr\"/>",
        omml("<munderover><mo>&sum;</mo><mi>i</mi><mi>n</mi></munderover><mi>i</mi>"));
  }

  @Test
  public void tablesAndFences() throws Exception {
    String m = omml("<mtable columnalign=\"left\"><mtr><mtd><mn>1</mn></mtd><mtd><mn>0</mn></mtd></mtr>"
        + "<mtr><mtd><mn>0</mn></mtd><mtd><mn>1</mn></mtd></mtr></mtable>");
    // columnalign="left" appears as an m:mc whose count is 1 and whose mcJc is left.
    assertHas("<m:m><m:mPr><m:mcs><m:mc><m:mcPr><m:count m:val=\"1\"/><m:mcJc m:val=\"left\"/>", m);
    // Each mtr becomes m:mr, and each mtd becomes one m:e inside it.
    assertHas("<m:mr><m:e><m:r><m:t>1</m:t></m:r></m:e><m:e><m:r><m:t>0</m:t></m:r></m:e></m:mr><m:mr>", m);
    // without separators the comma is written, as OpenXML's default is "|"
    assertHas("<m:d><m:dPr><m:begChr m:val=\"&lt;\"/><m:endChr m:val=\"&gt;\"/><m:sepChr m:val=\",\"/></m:dPr>"
        + "<m:e><m:r><m:t>a</m:t></m:r></m:e><m:e>", omml("<mfenced open=\"&lt;\" close=\"&gt;\"><mi>a</mi><mi>b</mi></mfenced>"));
  }

  @Test
  public void textRunsAndErrors() throws Exception {
    // mtext becomes a run marked nor, with xml:space="preserve".
    assertHas("<m:r><m:rPr><m:nor/></m:rPr><m:t xml:space=\"preserve\">if</m:t></m:r>", omml("<mtext>if</mtext>"));
    // An identifier with more than one letter gets plain style (sty p).
    assertHas("<m:r><m:rPr><m:sty m:val=\"p\"/></m:rPr><m:t>sin</m:t></m:r>", omml("<mi>sin</mi>"));
    // The less-than operator is escaped again inside m:t.
    assertHas("<m:t>&lt;</m:t>", omml("<mi>a</mi><mo>&lt;</mo><mi>b</mi>"));
    // On malformed MathML, convert returns this marker string instead of throwing.
    assertEquals("$ Error $", MathMLConverter.convert("<math><mi>x</mi></mat>"));
  }

  /**
   * The test fails if conversion takes longer than 10000 ms.
   */
  @Test(timeout = 10000)
  public void namespacesOfAnySchemeAreStripped() throws Exception {
    // The namespace is removed, so an ordinary run comes out. The helper is not used here, so
    // whitespace is stripped inline.
    assertEquals("<m:oMath><m:r><m:t>x</m:t></m:r></m:oMath>",
        MathMLConverter.convert("<math xmlns=\"urn:x\"><mi>x</mi></math>").replaceAll(">\\s+<", "><").trim());
  }
}
