package syvobex.common.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import syvobex.common.BorderStyle;
import syvobex.common.color.HexColor;
import syvobex.common.mathml2.GlyphSpecList;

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
    GlyphSpecList sum = OperatorTable.createOperator("\u2211");
    assertTrue(sum.isItalic()); // largeop
    assertTrue(sum.isFixed()); // movablelimits
    assertFalse(sum.hasCustom());
    GlyphSpecList integral = OperatorTable.createOperator("\u222b");
    assertTrue(integral.isItalic());
    assertFalse(integral.isFixed());
    assertTrue(integral.hasCustom()); // scripts at the side
    GlyphSpecList plus = OperatorTable.createOperator("+");
    assertFalse(plus.isItalic());
    assertTrue(plus.isCustom());
  }

  @Test
  public void fencesAreStretchyInTheirForms() {
    GlyphSpecList open = OperatorTable.createOperator("(");
    assertTrue(open.firstIsBold()); // stretchy
    assertEquals("p", open.first().getPrefix());
    assertEquals("o", OperatorTable.createOperator(")").first().getPrefix());
    // an unknown operator keeps the infix default
    GlyphSpecList x = OperatorTable.createOperator("x");
    assertFalse(x.firstIsBold());
    assertEquals("i", x.first().getPrefix());
  }

  @Test
  public void multiLetterOperatorNames() {
    GlyphSpecList lim = OperatorTable.createOperator("lim");
    assertTrue(lim.isFixed());
    assertEquals("p", lim.first().getPrefix());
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
