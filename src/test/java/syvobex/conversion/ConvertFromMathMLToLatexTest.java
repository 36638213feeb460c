/*
 * MathML strings are converted to LaTeX with ConvertFromMathMLToLatex.convertToLatex, and the
 * output text is compared exactly, spacing included. The helper wraps each body in a plain math
 * element, which comes back without dollar signs. display="inline" adds them, and malformed XML
 * returns the string "$ Error $" instead of throwing.
 */
package syvobex.conversion;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * MathML to LaTeX: the job through convertToLatex and the rules of the element converters.
 */
public class ConvertFromMathMLToLatexTest {

  private static String latex(final String body) {
    return ConvertFromMathMLToLatex.convertToLatex("<math>" + body + "</math>");
  }

  @Test
  public void convertsAFormula() {
    assertEquals("\\frac{x^2}{\\sqrt{y}}",
        latex("<mfrac><msup><mi>x</mi><mn>2</mn></msup><msqrt><mi>y</mi></msqrt></mfrac>"));
  }

  @Test
  public void scriptsRootsAndLimits() {
    assertEquals("a_i", latex("<msub><mi>a</mi><mi>i</mi></msub>"));
    assertEquals("x_i^2", latex("<msubsup><mi>x</mi><mi>i</mi><mn>2</mn></msubsup>"));
    assertEquals("\\sqrt[3]{x}", latex("<mroot><mi>x</mi><mn>3</mn></mroot>"));
    // The large sum operator gets \limits before its scripts, while lim does not.
    assertEquals("\\sum\\limits_{i = 1}^n",
        latex("<munderover><mo>&sum;</mo><mrow><mi>i</mi><mo>=</mo><mn>1</mn></mrow><mi>n</mi></munderover>"));
    assertEquals("\\lim_n", latex("<munder><mo>lim</mo><mi>n</mi></munder>"));
    assertEquals("\\overbrace{x}", latex("<mover><mi>x</mi><mo>&OverBrace;</mo></mover>"));
    assertEquals("\\underbrace{y}", latex("<munder><mi>y</mi><mo>&UnderBrace;</mo></munder>"));
  }

  @Test
  public void fencesAndTables() {
    // Default mfenced parentheses become \left( and \right), with the arguments separated by a
    // comma and a space.
    assertEquals("\\left( a, b \\right)", latex("<mfenced><mi>a</mi><mi>b</mi></mfenced>"));
    assertEquals("\\left\\langle a \\right\\rangle", latex("<mfenced open=\"&lang;\" close=\"&rang;\"><mi>a</mi></mfenced>"));
    // A fenced fraction with zero line thickness becomes \binom. Without the fence, the same
    // fraction is written as a one-column array.
    assertEquals("\\binom{n}{k}", latex("<mfenced><mfrac linethickness=\"0\"><mi>n</mi><mi>k</mi></mfrac></mfenced>"));
    String rows = "<mtr><mtd><mn>1</mn></mtd><mtd><mn>0</mn></mtd></mtr><mtr><mtd><mn>0</mn></mtd><mtd><mn>1</mn></mtd></mtr>";
    // Square-bracket fences around a table give bmatrix, and the default parentheses give pmatrix.
    // A bare table takes its column letters from columnalign.
    assertEquals("\\begin{bmatrix}1 & 0 \\\\ 0 & 1\\end{bmatrix}",
        latex("<mfenced open=\"[\" close=\"]\"><mtable>" + rows + "</mtable></mfenced>"));
    assertEquals("\\begin{array}{lr}1 & 0 \\\\ 0 & 1\\end{array}", latex("<mtable columnalign=\"left right\">" + rows + "</mtable>"));
  }

  @Test
  public void tokensTextAndSpaces() {
    assertEquals("\\alpha", latex("<mi>&alpha;</mi>"));
    // Both invisible operators produce no LaTeX at all.
    assertEquals("fxy", latex("<mi>f</mi><mo>&ApplyFunction;</mo><mi>x</mi><mo>&InvisibleTimes;</mo><mi>y</mi>"));
    // Braces and underscores inside a token are escaped.
    assertEquals("\\{a\\_b\\}", latex("<mi>{a_b}</mi>"));
    assertEquals("\\sin x\\mathbf{v}", latex("<mi>sin</mi><mi>x</mi><mi mathvariant=\"bold\">v</mi>"));
    assertEquals("$x\\text{if}$", ConvertFromMathMLToLatex.convertToLatex(
        "<math display=\"inline\"><mi>x</mi><mtext>if</mtext></math>"));
    // A width of 1em becomes \quad, and 0.1667em becomes \,.
    assertEquals("a\\quad b\\,c", latex("<mi>a</mi><mspace width=\"1em\"/><mi>b</mi><mspace width=\"0.1667em\"/><mi>c</mi>"));
  }

  @Test
  public void emptyElementsAndErrors() {
    // selection="2" keeps the second child, b. none adds nothing.
    assertEquals("b", latex("<maction selection=\"2\"><mi>a</mi><mi>b</mi></maction><none/>"));
    assertEquals("$ Error $", ConvertFromMathMLToLatex.convertToLatex("<math><mi>x</mi></mat>"));
  }

  @Test
  public void parenthesisedTablesBarlessFractionsAndLoneFences() {
    String rows = "<mtr><mtd><mn>1</mn></mtd><mtd><mn>0</mn></mtd></mtr><mtr><mtd><mn>0</mn></mtd><mtd><mn>1</mn></mtd></mtr>";
    assertEquals("\\begin{pmatrix}1 & 0 \\\\ 0 & 1\\end{pmatrix}", latex("<mfenced><mtable>" + rows + "</mtable></mfenced>"));
    // A barless fraction without a fence gives a one-column array with numerator and denominator
    // as rows.
    assertEquals("\\begin{array}{c}n \\\\ k\\end{array}", latex("<mfrac linethickness=\"0\"><mi>n</mi><mi>k</mi></mfrac>"));
    // a fence whose row holds only the frozen close fence
    assertEquals("\\left.  \\right)", latex("<mfenced open=\"\" close=\")\"></mfenced>"));
  }
}
