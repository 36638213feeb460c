package syvobex.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;

/**
 * LaTeX to MathML (BorderStyle.convertLatexToMathml): the job and the rules it rests on.
 */
public class LatexToMathmlTest {

  /** Converts and checks that the MathML parser reads the result. */
  private static String convert(final String latex) {
    final String mathml = BorderStyle.convertLatexToMathml(latex);
    assertNotNull(MathMLParser.parse(mathml, new MathMLSettings()));
    return mathml;
  }

  private static int count(final String text, final String part) {
    int n = 0;
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
      n++;
    }
    return n;
  }

  private static String squeeze(final String mathml) {
    return mathml.replaceAll(">\\s+", ">").replaceAll("\\s+<", "<");
  }

  @Test
  public void convertsAFormulaToMathmlTheParserReads() {
    final String mathml = squeeze(convert("$x^2+y_1$"));
    assertTrue(mathml, mathml.startsWith("<math"));
    assertTrue(mathml, mathml.contains("<msup><mi>x</mi><mn>2</mn></msup><mo>+</mo><msub><mi>y</mi><mn>1</mn></msub>"));
  }

  @Test
  public void splitsMathRegionsFromText() {
    // an escaped dollar stays text; the region between the plain dollars is math
    String mathml = squeeze(convert("costs \\$5 and $x$ more"));
    assertTrue(mathml, mathml.contains("<mtext>costs $5 and</mtext><mstyle"));
    assertTrue(mathml, mathml.contains("<mi>x</mi></mstyle><mtext>more</mtext>"));
    // display math has no text around it; \\ in text is a line break
    mathml = squeeze(convert("\\[ x \\]"));
    assertFalse(mathml, mathml.contains("mtext"));
    mathml = squeeze(convert("a\\\\b"));
    assertTrue(mathml, mathml.contains("<mtext>a</mtext><mspace linebreak='newline'>"));
  }

  @Test
  public void buildsFencesFromLeftAndRight() {
    String mathml = squeeze(convert("$\\left( a+b \\right)$"));
    assertTrue(mathml, mathml.contains("<mfenced open='(' close=')' separators=''><mrow><mi>a</mi><mo>+</mo><mi>b</mi></mrow></mfenced>"));
    // an escaped brace and the empty fence "."
    mathml = squeeze(convert("$\\left\\{ x \\right.$"));
    assertTrue(mathml, mathml.contains("<mfenced open='{' close=''"));
  }

  @Test
  public void buildsMatrixRowsAndCells() {
    String mathml = squeeze(convert("$\\begin{matrix} a & b \\\\ c & d \\end{matrix}$"));
    assertEquals(mathml, 2, count(mathml, "<mtr>"));
    assertEquals(mathml, 4, count(mathml, "<mtd>"));
    assertTrue(mathml, mathml.contains("<mtd><mi>c</mi></mtd><mtd><mi>d</mi></mtd>"));
    // a body of one text run still gives its cells
    mathml = squeeze(convert("$\\begin{bmatrix} a & b \\end{bmatrix}$"));
    assertTrue(mathml, mathml.contains("<mfenced open='[' close=']'><mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr>"));
    // a space in a cell is no row break
    mathml = squeeze(convert("$\\begin{matrix} a\\quad b & c \\end{matrix}$"));
    assertEquals(mathml, 1, count(mathml, "<mtr>"));
    assertTrue(mathml, mathml.contains("<mi>a</mi><mspace width='1em'></mspace><mi>b</mi></mtd>"));
  }

  @Test
  public void groupsScripts() {
    // a large operator takes its limits under and over
    String mathml = squeeze(convert("$\\sum_{i=1}^{n} i$"));
    assertTrue(mathml, mathml.contains("<munderover><mo>&sum;</mo><mrow><mi>i</mi><mo>=</mo><mn>1</mn></mrow><mi>n</mi></munderover><mi>i</mi>"));
    // two superscripts need mmultiscripts, with an empty subscript slot (styled: the end tag
    // carries no attributes)
    mathml = squeeze(convert("$\\mathbf{x_a^b^c}$"));
    assertTrue(mathml, mathml.contains("<mmultiscripts mathvariant='bold'><mi>x</mi><mi>a</mi><mi>b</mi><none></none><mi>c</mi></mmultiscripts>"));
    mathml = squeeze(convert("$\\frac{a}{b} + \\sqrt[3]{x}$"));
    assertTrue(mathml, mathml.contains("<mfrac><mi>a</mi><mi>b</mi></mfrac><mo>+</mo><mroot><mi>x</mi><mn>3</mn></mroot>"));
    // the words of a braced operand stay one operand
    mathml = squeeze(convert("$\\frac{2 x}{3} + y^{a b}$"));
    assertTrue(mathml, mathml.contains("<mfrac><mrow><mn>2</mn><mi>x</mi></mrow><mn>3</mn></mfrac><mo>+</mo><msup><mi>y</mi><mrow><mi>a</mi><mi>b</mi></mrow></msup>"));
  }

  @Test
  public void convertsSpaceCommands() {
    String mathml = squeeze(convert("$a\\quad b$"));
    assertTrue(mathml, mathml.contains("<mi>a</mi><mspace width='1em'></mspace><mi>b</mi>"));
    // two commands in one text run: each piece once, in order
    mathml = squeeze(convert("A \\quad B \\, C"));
    assertTrue(mathml, mathml.contains("<mtext>A</mtext><mspace width='1em'></mspace><mtext>B</mtext><mspace width='0.1667em'></mspace><mtext>C</mtext>"));
  }

  @Test
  public void appliesStylesFunctionsTextAndBars() {
    String mathml = squeeze(convert("$\\mathbf{x}$"));
    assertTrue(mathml, mathml.contains("<mi mathvariant='bold'>x</mi>"));
    mathml = squeeze(convert("$\\sin x$"));
    assertTrue(mathml, mathml.contains("<mi mathvariant='normal'>sin</mi><mi>x</mi>"));
    mathml = squeeze(convert("$\\text{if } x$"));
    assertTrue(mathml, mathml.contains("<mtext mathvariant='normal'>if&nbsp;</mtext><mi>x</mi>"));
    mathml = squeeze(convert("$\\bar{x}$"));
    assertTrue(mathml, mathml.contains("<mover accent='true'><mi>x</mi><mo>&oline;</mo></mover>"));
    mathml = squeeze(convert("$\\overline{a+b}$"));
    assertTrue(mathml, mathml.contains("<mover accent='true'><mrow><mi>a</mi><mo>+</mo><mi>b</mi></mrow><mo>&oline;</mo></mover>"));
  }

  @Test
  public void matrixEndTagLastAndEmptyCells() {
    // a formula may end with the end tag
    assertEquals(convert("\\begin{matrix} a \\end{matrix} "), convert("\\begin{matrix} a \\end{matrix}"));
    // the empty cell of && has its own column, so b is in the third
    String mathml = squeeze(convert("$\\begin{array}{lcr} a && b \\end{array}$"));
    assertTrue(mathml, mathml.contains("<mtd></mtd><mtd columnalign='right'><mi>b</mi></mtd>"));
  }
}
