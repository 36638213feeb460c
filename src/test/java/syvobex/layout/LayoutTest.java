/*
 * Checks layout and drawing rules on two kinds of evidence: the geometry of laid-out boxes and the
 * pixels of drawn images. configureFonts runs once before any test, switching to web-app mode and
 * pointing the font folder at the classpath fonts. layout repeats MathMLFormula.drawImage's steps
 * to build and lay out a box tree. find and child pick boxes out of that tree, while draw and ink
 * render an image and count its painted pixels. Geometry tests compare x, y, width, height and
 * baseline values, and image tests compare sizes and pixel colours.
 */
package syvobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import syvobex.ApplicationConfiguration;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;
import syvobex.common.MathMLStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.components.MathMLFormula;
import syvobex.layout.box.LongDivLayout;
import syvobex.layout.draw.PathItem;
import syvobex.layout2.FractionBox;
import syvobex.layout2.MathBox;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.SuperscriptLayout;
import syvobex.layout2.TableLayout;
import syvobex.layout2.MultiscriptsLayout;
import syvobex.layout2.LabeledTableLayout;
import syvobex.render.FontManager;

/**
 * Layout rules the drawing rests on, checked on the box tree NodeFactory builds and on drawn images.
 */
public class LayoutTest {

  @BeforeClass
  public static void configureFonts() {
    ApplicationConfiguration.setWebApp(true);
    // getResource returns null when the fonts folder is not on the classpath, and toExternalForm
    // then throws.
    ApplicationConfiguration.setFolderUrlForFonts(
        MathMLFormula.class.getResource("/syvobex/fonts").toExternalForm());
  }

  /** The box tree of a formula, built and laid out as MathMLFormula.drawImage does. */
  private static MathBox layout(final String mathml) {
    final MathMLSettings settings = new MathMLSettings();
    final MathMLStyle style = new MathMLStyle();
    // The style takes its defaults from the settings before parsing, because the parser receives
    // both.
    style.setDefaultValues(settings);
    final MathElement tree = MathMLParser.parseWithStyle(mathml, settings, style);
    // Fonts are prepared on the element tree before any box is created from it.
    FontManager.prepareNode(tree);
    final MathBox root = NodeFactory.create(tree, null);
    // Box positions and sizes hold only after this call.
    root.layoutSubtree();
    return root;
  }

  /**
   * Searches depth-first in preorder. It returns the box itself if it matches, otherwise the first
   * match among its children in order, and null when nothing matches.
   */
  private static MathBox find(final MathBox box, final Class type) {
    if (type.isInstance(box)) {
      return box;
    }
    final List children = box.getBoxGroup().getChildren();
    for (int i = 0; i < children.size(); i++) {
      final MathBox found = find((MathBox) children.get(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static MathBox child(final MathBox box, final int i) {
    // Throws IndexOutOfBoundsException when the box has fewer children than i + 1.
    return (MathBox) box.getBoxGroup().getChildren().get(i);
  }

  private static BufferedImage draw(final String mathml) {
    return new MathMLFormula().drawImage(mathml);
  }

  /**
   * Counts pixels with a non-zero alpha (the top byte of the ARGB value) in columns x0 up to but
   * not including x1, over the full height. For example, ink(image, 0, 1) counts the painted
   * pixels of the first column.
   */
  private static int ink(final BufferedImage image, final int x0, final int x1) {
    int n = 0;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = x0; x < x1; x++) {
        if ((image.getRGB(x, y) >>> 24) != 0) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void fractionStacksNumeratorOverDenominator() {
    final MathBox fraction = find(layout("<math><mfrac><mi>a</mi><mi>b</mi></mfrac></math>"), FractionBox.class);
    final MathBox num = child(fraction, 0);
    final MathBox den = child(fraction, 1);

    // The numerator's bottom edge (y + height) is not below the denominator's top edge.
    assertTrue(num.getY() + num.getHeight() <= den.getY());
    // A total height greater than the two parts' heights combined leaves room between them.
    assertTrue(fraction.getHeight() > num.getHeight() + den.getHeight());
  }

  @Test
  public void superscriptIsRaisedAfterTheBase() {
    final MathBox msup = find(layout("<math><msup><mi>x</mi><mn>2</mn></msup></math>"), SuperscriptLayout.class);
    final MathBox base = child(msup, 0);
    final MathBox script = child(msup, 1);

    // Absolute baselines are y + baselineY, and a smaller value here means the script sits higher.
    assertTrue(script.getY() + script.getBaselineY() < base.getY() + base.getBaselineY());
    // The script starts at or after the base's right edge.
    assertTrue(script.getX() >= base.getX() + base.getWidth());
  }

  @Test
  public void emptyScriptSlotTakesNoSpace() {
    final MathBox withNone = find(layout("<math><mmultiscripts><mi>X</mi><mi>a</mi><none/></mmultiscripts></math>"),
        MultiscriptsLayout.class);
    final MathBox plain = layout("<math><msub><mi>X</mi><mi>a</mi></msub></math>");

    // Allows up to 5 units more than msub with the same base and subscript.
    assertTrue(withNone.getHeight() < plain.getHeight() + 5);
  }

  @Test
  public void stretchedFenceDropsItsTextGlyph() {
    // The nested fraction makes the row tall enough to stretch the parentheses. find returns the
    // first OperatorLayout, which is the opening parenthesis.
    final MathBox fence = find(layout("<math><mrow><mo>(</mo><mfrac><mi>a</mi><mfrac><mi>b</mi><mi>c</mi></mfrac></mfrac>"
        + "<mo>)</mo></mrow></math>"), OperatorLayout.class);

    assertEquals(0, fence.getBoxGroup().getChildren().size());
    // The stretched fence has no text child and is drawn by a PathItem decoration instead.
    assertTrue(fence.getBoxGroup().getDecorations().get(0) instanceof PathItem);
  }

  @Test
  public void infixOperatorTakesItsFormsSpacing() {
    // "+" is listed prefix (no lspace) before infix; the root sets the form after the boxes exist
    final OperatorLayout plus = (OperatorLayout) find(layout("<math><mi>a</mi><mo>+</mo><mi>b</mi></math>"),
        OperatorLayout.class);

    // Positive, equal space on both sides is the infix spacing.
    assertTrue(plus.getLspace() > 0);
    assertEquals(plus.getLspace(), plus.getRspace());
  }

  @Test
  public void horizontalGlyphsStretchAcrossTheirBase() {
    // no font draws the brace, so its outline is sized by the font size; the arrow replaces its glyph
    final String[] scripts = {"<munder>", "&#x23DF;", "</munder>", "<mover>", "&#x2192;", "</mover>"};
    // Each group of three strings is an opening tag, an operator and a closing tag, so the index
    // advances by 3.
    for (int i = 0; i < scripts.length; i += 3) {
      final MathBox script = find(layout("<math>" + scripts[i] + "<mrow><mi>a</mi><mi>b</mi><mi>c</mi><mi>d</mi></mrow><mo>"
          + scripts[i + 1] + "</mo>" + scripts[i + 2] + "</math>"), OperatorLayout.class);

      assertTrue(script.getBoxGroup().getDecorations().get(0) instanceof PathItem);
      // Stretched across four identifiers, each glyph must be wider than 30 and taller than 3.
      assertTrue(script.getWidth() > 30 && script.getHeight() > 3);
    }
  }

  @Test
  public void equationLabelStandsRightOfTheTable() {
    final MathBox row = find(layout("<math><mtable><mlabeledtr><mtd><mtext>(1)</mtext></mtd><mtd><mi>x</mi></mtd>"
        + "</mlabeledtr></mtable></math>"), LabeledTableLayout.class);
    final MathBox table = find(row, TableLayout.class);
    // The label is the row layout's second child.
    final MathBox label = child(row, 1);

    assertTrue(label.getX() >= table.getX() + table.getWidth());
    // The label also may not sit above the top of the layout.
    assertTrue(label.getY() >= 0);
  }

  @Test
  public void maxwidthBreaksOrScales() {
    // The string begins with '>' so each draw call can put attributes inside the math start tag.
    final String terms = "><mi>a</mi><mo>+</mo><mi>b</mi><mo>+</mo><mi>c</mi><mo>+</mo><mi>d</mi></math>";
    final BufferedImage line = draw("<math" + terms);
    final BufferedImage broken = draw("<math maxwidth=\"40px\"" + terms);
    final BufferedImage scaled = draw("<math maxwidth=\"40px\" overflow=\"scale\"" + terms);

    assertTrue(line.getWidth() > 40);
    // With maxwidth 40px and no overflow value, the line breaks: the image fits the width and is
    // more than twice as tall.
    assertTrue(broken.getWidth() <= 40 && broken.getHeight() > 2 * line.getHeight());
    // With overflow="scale", the formula is shrunk instead, so the image fits the width and is
    // shorter than a single line.
    assertTrue(scaled.getWidth() <= 40 && scaled.getHeight() < line.getHeight());
  }

  @Test
  public void phantomTakesSpaceButPaintsNothing() {
    final BufferedImage phantom = draw("<math><mphantom><mi>b</mi></mphantom></math>");
    final BufferedImage between = draw("<math><mi>a</mi><mphantom><mi>b</mi></mphantom><mi>c</mi></math>");
    final BufferedImage plain = draw("<math><mi>a</mi><mi>c</mi></math>");

    assertTrue(phantom.getWidth() > 3);
    // A phantom has width but no pixel with non-zero alpha.
    assertEquals(0, ink(phantom, 0, phantom.getWidth()));
    // The phantom between a and c adds at least its own width.
    assertTrue(between.getWidth() >= plain.getWidth() + phantom.getWidth());
  }

  @Test
  public void encloseDrawsItsNotations() {
    final BufferedImage plain = draw("<math><mi>x</mi></math>");
    final BufferedImage box = draw("<math><menclose notation=\"box\"><mi>x</mi></menclose></math>");
    final BufferedImage left = draw("<math><menclose notation=\"left\"><mi>x</mi></menclose></math>");

    assertTrue(box.getWidth() > plain.getWidth() && box.getHeight() > plain.getHeight());
    // the border fills the first and last column from top to bottom
    assertEquals(box.getHeight(), ink(box, 0, 1));
    assertEquals(box.getHeight(), ink(box, box.getWidth() - 1, box.getWidth()));
    assertEquals(left.getHeight(), ink(left, 0, 1));
    // With the left notation, the last column has ink on fewer than half of its rows.
    assertTrue(ink(left, left.getWidth() - 1, left.getWidth()) < left.getHeight() / 2);
  }

  @Test
  public void mathbackgroundFillsTheBox() {
    final BufferedImage image = draw("<math><mstyle mathbackground=\"#FFFF00\"><mi>x</mi></mstyle></math>");

    // 0xFFFFFF00 is opaque yellow in ARGB. Two opposite corners being filled shows the background
    // covers the whole image.
    assertEquals(0xFFFFFF00, image.getRGB(0, 0));
    assertEquals(0xFFFFFF00, image.getRGB(image.getWidth() - 1, image.getHeight() - 1));
  }

  @Test
  public void borderStylesDrawOnTheirOwnSides() {
    final BufferedImage image = draw("<math><mi style=\"border-bottom: 4px solid red\">x</mi></math>");

    // The pixel two rows above the bottom, halfway across, is opaque red. The transparent top-left
    // pixel shows no border is drawn on the top or left side.
    assertEquals(0xFFFF0000, image.getRGB(image.getWidth() / 2, image.getHeight() - 2));
    assertEquals(0, image.getRGB(0, 0) >>> 24);
  }

  @Test
  public void longdivPutsDivisorBeforeBracketAndResultAbove() {
    final MathBox longdiv = find(layout("<math><mlongdiv><mn>3</mn><mn>41</mn><mn>123</mn></mlongdiv></math>"),
        LongDivLayout.class);
    assertNotNull(longdiv);
    // In the layout, child 0 is the stack and child 1 is the divisor.
    final MathBox stack = child(longdiv, 0);
    final MathBox divisor = child(longdiv, 1);

    // The divisor ends strictly before the stack starts.
    assertTrue(divisor.getX() + divisor.getWidth() < stack.getX());
    // the bracket and its bar lie between divisor and stack
    assertTrue(longdiv.getBoxGroup().getDecorations().size() >= 2);
  }

  @Test
  public void spannedCellsArePaddedOnceWhenTheTableIsLaidOutAgain() {
    // the stretchy arrow asks for a second pass of the table
    final MathBox table = find(layout("<math><mtable><mtr><mtd columnspan=\"2\"><mi>a</mi></mtd></mtr><mtr><mtd>"
        + "<mo>&#x2192;</mo></mtd><mtd><mi>c</mi></mtd></mtr></mtable></math>"), TableLayout.class);

    // The first row's single cell spans two columns, and with one padding child the row has 2
    // children. A second layout pass must not add more padding.
    assertEquals(2, child(table, 0).getBoxGroup().getChildren().size());
    assertEquals(2, child(table, 1).getBoxGroup().getChildren().size());
  }

  @Test
  public void negativeAlignIndexCountsRowsFromTheEnd() {
    final String rows = "><mtr><mtd><mi>a</mi></mtd></mtr><mtr><mtd><mi>b</mi></mtd></mtr></mtable></math>";
    final String[] aligns = {"axis", "top", "bottom", "baseline"};
    for (int i = 0; i < aligns.length; i++) {
      // In a two-row table, row -2 counted from the end is row 1, so both tables must get the same
      // axis and baseline for each of the four keywords.
      final MathBox first = find(layout("<math><mtable align=\"" + aligns[i] + ",1\"" + rows), TableLayout.class);
      final MathBox fromEnd = find(layout("<math><mtable align=\"" + aligns[i] + ",-2\"" + rows), TableLayout.class);

      assertEquals(first.getBoxGroup().getAxis(), fromEnd.getBoxGroup().getAxis());
      assertEquals(first.getBoxGroup().getBaseline(), fromEnd.getBoxGroup().getBaseline());
    }
  }

  @Test
  public void actionWithoutTypeOrChildrenSitsInAStretchedRow() {
    final String frac = "<mfrac><mi>a</mi><mi>b</mi></mfrac><mo>)</mo></math>";

    // An maction without an actiontype, and a toggle with no children, both inside stretched
    // parentheses, must still draw an image.
    assertNotNull(draw("<math><mo>(</mo><maction><mi>x</mi></maction>" + frac));
    assertNotNull(draw("<math><mo>(</mo><maction actiontype=\"toggle\"></maction>" + frac));
  }

  @Test
  public void blankTableListsFallBackToDefaults() {
    final String cells = "><mtr><mtd><mi>a</mi></mtd><mtd><mi>b</mi></mtd></mtr></mtable></math>";

    // A spacing or alignment list made only of blanks must still draw.
    assertNotNull(draw("<math><mtable columnspacing=\"  \"" + cells));
    assertNotNull(draw("<math><mtable columnalign=\"  \"" + cells));
  }

  @Test
  public void paddedKeywordsAndContentWithoutBaseline() {
    final Class padded = syvobex.layout2.PaddedLayout.class;
    final int plain = find(layout("<math><mpadded><mi>x</mi></mpadded></math>"), padded).getWidth();

    // width="width" keeps the content width, and "+width" adds it once more, giving 2 * plain.
    assertEquals(plain, find(layout("<math><mpadded width=\"width\"><mi>x</mi></mpadded></math>"), padded).getWidth());
    assertEquals(2 * plain, find(layout("<math><mpadded width=\"+width\"><mi>x</mi></mpadded></math>"), padded).getWidth());
    // a fraction has no baseline: the padding is measured from its axis
    assertTrue(draw("<math><mi>a</mi><mpadded height=\"+5px\"><mfrac><mi>x</mi><mi>y</mi></mfrac></mpadded></math>")
        .getHeight() < 100);
  }

  @Test
  public void stackAlignCountsNegativePositionsToTheFirstRow() {
    final Class aligned = syvobex.layout2.StackBox.class;
    // In a two-row stack, row -2 is the same as row 1, so each keyword must give an equal baseline
    // and axis.
    final String rows = "\"><mn>12</mn><mn>345</mn></mstack></math>";
    final String[] first = {"baseline,1", "axis,1", "bottom,1"};
    final String[] fromEnd = {"baseline,-2", "axis,-2", "bottom,-2"};
    for (int i = 0; i < first.length; i++) {
      final MathBox a = find(layout("<math><mstack align=\"" + first[i] + rows), aligned);
      final MathBox b = find(layout("<math><mstack align=\"" + fromEnd[i] + rows), aligned);

      assertEquals(a.getBoxGroup().getBaseline(), b.getBoxGroup().getBaseline());
      assertEquals(a.getBoxGroup().getAxis(), b.getBoxGroup().getAxis());
    }
  }

  @Test
  public void stretchedBaseKeepsItsThicknessUnderTwoScripts() {
    final String over = "<math><mover><mo>&#x2192;</mo><mtext>long text here</mtext></mover></math>";
    final String both = "<math><munderover><mo>&#x2192;</mo><mtext>long text here</mtext><mi>x</mi></munderover></math>";

    // The arrow's height must match whether it has only an over script or both scripts.
    assertEquals(find(layout(over), OperatorLayout.class).getHeight(), find(layout(both), OperatorLayout.class).getHeight());
  }

  @Test
  public void aLoneOperatorAfterASpacerLineTakesItsForm() {
    // the first line holds only spacing, so the operator is the one visible child and is infix
    final OperatorLayout plus = (OperatorLayout) find(layout("<math><mspace width=\"1em\" linebreak=\"newline\" "
        + "linebreakstyle=\"after\"/><mo>+</mo></math>"), OperatorLayout.class);

    assertTrue(plus.getLspace() > 0);
    // Equal, positive lspace and rspace are the infix spacing.
    assertEquals(plus.getLspace(), plus.getRspace());
  }
}
