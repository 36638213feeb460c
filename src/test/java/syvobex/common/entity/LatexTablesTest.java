package syvobex.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import syvobex.common.BorderStyle;
import syvobex.common.color.HexColor;
import syvobex.common.mathml2.OperatorSpec;

/**
 * The table rules the jobs rest on: entity names and codes, the operator dictionary, the LaTeX names
 * and the colour names.
 */
public class LatexTablesTest {

  @Test
  public void entityNamesDecodeAndEncodeBothWays() {
    // every name of a code decodes to it, the first one is written back
    assertEquals("\u03b1\u2016\u203e\u221a\u2192\u2192<",
        BorderStyle.decodeEntities("&alpha;&Verbar;&oline;&Sqrt;&rarr;&RightArrow;&lt;"));
    assertEquals("&alpha;&sum;&Vert;&lang;x", BorderStyle.escapeNonAscii("\u03b1\u2211\u2016\u27e8x"));
    // a name that is no entity stays as it is
    assertEquals("&nosuchname;", BorderStyle.decodeEntities("&nosuchname;"));
  }

  @Test
  public void largeOperatorsAndIntegrals() {
    OperatorSpec sum = OperatorTable.createOperator("\u2211");
    assertTrue(sum.isLargeOp()); // largeop
    assertTrue(sum.hasMovableLimits()); // movablelimits
    assertFalse(sum.isIntegral());
    OperatorSpec integral = OperatorTable.createOperator("\u222b");
    assertTrue(integral.isLargeOp());
    assertFalse(integral.hasMovableLimits());
    assertTrue(integral.isIntegral()); // scripts at the side
    OperatorSpec plus = OperatorTable.createOperator("+");
    assertFalse(plus.isLargeOp());
    assertTrue(plus.hasPlusOrMinus());
  }

  @Test
  public void fencesAreStretchyInTheirForms() {
    OperatorSpec open = OperatorTable.createOperator("(");
    assertTrue(open.isFirstStretchy()); // stretchy
    assertEquals("p", open.first().getForm());
    assertEquals("o", OperatorTable.createOperator(")").first().getForm());
    // an unknown operator keeps the infix default
    OperatorSpec x = OperatorTable.createOperator("x");
    assertFalse(x.isFirstStretchy());
    assertEquals("i", x.first().getForm());
  }

  @Test
  public void multiLetterOperatorNames() {
    OperatorSpec lim = OperatorTable.createOperator("lim");
    assertTrue(lim.hasMovableLimits());
    assertEquals("p", lim.first().getForm());
    String names = OperatorTable.getDictionaryNames();
    // "&&" is split off before "&"; "." and "^" never split LaTeX text
    assertTrue(names.indexOf(";&&;") < names.indexOf(";&;"));
    assertTrue(names.indexOf(";\u2211;") > 0);
    assertFalse(names.indexOf(";.;") >= 0 || names.indexOf(";^;") >= 0);
  }

  @Test
  public void latexNamesBothWays() {
    assertEquals("\\alpha+\\leq\\infty \\textasciimacron\\oline",
        CharacterEntities.escapeString("\u03b1+\u2264\u221e\u00a0\u00af\u203e"));
    assertEquals("\u03b1", CharacterEntities.getEntryValue("\\alpha"));
    assertEquals("\u22c5", CharacterEntities.getEntryValue("\\cdot"));
    // "\inf" is only a prefix of "\infty", so it is left to the function handler
    assertTrue(CharacterEntities.hasPrefixEntry("\\inf"));
    assertFalse(CharacterEntities.hasEntry("\\inf"));
  }

  @Test
  public void colourNames() {
    HexColor red = BorderStyle.parseColor("Red");
    assertEquals(255, red.getRed());
    assertEquals(0, red.getGreen());
    assertEquals(128, BorderStyle.parseColor("gray").getBlue());
    assertEquals("aqua", BorderStyle.hexToColorName("#00ffff"));
    assertEquals(0, BorderStyle.parseColor("nosuchcolour").getRed());
  }
}
