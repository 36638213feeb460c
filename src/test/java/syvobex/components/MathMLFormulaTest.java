/*
 * MathML is rendered with MathMLFormula.drawImage, and the tests check the pixels of the returned
 * image: its size and ink, a stretched parenthesis, the effect of switching settings, and a
 * failure when the font folder is wrong. A class-level setup points the static configuration at
 * the font folder on the test classpath before any drawing. The last test changes that
 * process-wide state and restores it afterwards.
 */
package syvobex.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import syvobex.ApplicationConfiguration;
import syvobex.render.FontManager;

/**
 * Drawing MathML into an image with the shipped fonts.
 */
public class MathMLFormulaTest {

  /**
   * This is resolved when the class loads. If the folder is not on the classpath, getResource
   * returns null and class loading fails.
   */
  private static final String FONTS =
      MathMLFormula.class.getResource("/syvobex/fonts").toExternalForm();

  private static final String MSUP = "<math><msup><mi>x</mi><mn>2</mn></msup></math>";

  @BeforeClass
  public static void configureFonts() {
    // Runs once before all tests, because these settings are static and shared by every
    // MathMLFormula.
    ApplicationConfiguration.setWebApp(true);
    ApplicationConfiguration.setFolderUrlForFonts(FONTS);
  }

  /**
   * Counts pixels with a nonzero alpha byte over every row, in columns x0 up to but not including
   * x1. The shift by 24 keeps only the top byte of the ARGB value.
   */
  private static int inkedPixels(final BufferedImage image, final int x0, final int x1) {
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

  private static int[] pixels(final BufferedImage image) {
    // Reads the whole image as ARGB ints, row by row, so two images can be compared with
    // Arrays.equals.
    return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
  }

  @Test
  public void drawsTextIntoTransparentImage() {
    BufferedImage image = new MathMLFormula().drawImage(MSUP);

    assertTrue(image.getWidth() > 10 && image.getWidth() < 40);
    assertTrue(image.getHeight() > 12 && image.getHeight() < 40);
    assertTrue(inkedPixels(image, 0, image.getWidth()) > 20);
    // the background stays transparent
    assertEquals(0, image.getRGB(image.getWidth() - 1, image.getHeight() - 1) >>> 24);
  }

  @Test
  public void stretchedParenthesisSpansTheFraction() {
    BufferedImage image = new MathMLFormula().drawImage("<math><mrow><mo>(</mo>"
        + "<mfrac><mi>a</mi><mfrac><mi>b</mi><mi>c</mi></mfrac></mfrac><mo>)</mo></mrow></math>");

    // the outline from the glyph table reaches from near the top to near the bottom
    int top = -1;
    int bottom = -1;
    for (int y = 0; y < image.getHeight(); y++) {
      // Only the six leftmost columns are scanned, where the opening parenthesis is drawn. top
      // keeps the first row with ink and bottom the last one.
      for (int x = 0; x < 6; x++) {
        if ((image.getRGB(x, y) >>> 24) != 0) {
          top = top < 0 ? y : top;
          bottom = y;
        }
      }
    }
    assertTrue(image.getHeight() > 40);
    // The ink must span more than three quarters of the height; for example, a 60-pixel image
    // needs a span above 45.
    assertTrue(bottom - top > image.getHeight() * 3 / 4);
  }

  @Test
  public void settingsChangeTheScripts() {
    MathMLFormula formula = new MathMLFormula();
    formula.setWordSettings();
    BufferedImage word = formula.drawImage(MSUP);
    formula.setLatexSettings();
    BufferedImage latex = formula.drawImage(MSUP);
    formula.setLatexSettings();
    BufferedImage latexAgain = formula.drawImage(MSUP);

    // Drawing twice with the LaTeX settings must give identical pixels. The Word drawing must
    // differ from it in width, height or pixels.
    assertTrue(Arrays.equals(pixels(latex), pixels(latexAgain)));
    assertFalse(word.getWidth() == latex.getWidth() && word.getHeight() == latex.getHeight()
        && Arrays.equals(pixels(word), pixels(latex)));
  }

  @Test
  public void unknownFontFolderFails() throws Exception {
    // Fonts are set up once per process, so the first-call state is restored around this test.
    Field initialised = FontManager.class.getDeclaredField("initialised");
    // The private static flag is set to false through reflection, so the next drawing loads the
    // fonts again from the bad folder.
    initialised.setAccessible(true);
    Object before = initialised.get(null);
    initialised.set(null, false);
    ApplicationConfiguration.setFolderUrlForFonts("file:/nonexistent/syvobex-fonts");
    try {
      new MathMLFormula().drawImage(MSUP);
      fail("drawing without fonts must fail");
    } catch (RuntimeException e) {
      // The failure is expected to wrap an IOException that names fonts.properties.
      assertTrue(e.getCause() instanceof IOException);
      assertTrue(e.getCause().getMessage().indexOf("fonts.properties") >= 0);
    } finally {
      // Restoring both the folder and the flag lets later tests draw with the real fonts.
      ApplicationConfiguration.setFolderUrlForFonts(FONTS);
      initialised.set(null, before);
    }
  }
}
