package syvobex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.JDOMException;
import org.junit.Test;

import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Node;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.ErrorElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.TextNode;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.settings.WordSettings;

/**
 * MathML text to the element tree: the job through MathMLParser.parse and the rules it rests on.
 */
public class MathMLParserTest {

  private static MathElement parse(final String mathml) {
    return MathMLParser.parse(mathml, new MathMLSettings());
  }

  /** Elements of the subtree in document order, the root first. */
  private static List<MathElement> elements(final Node node, final List<MathElement> out) {
    out.add((MathElement) node);
    if (node.getChildren() != null) {
      for (Object child : node.getChildren()) {
        elements((Node) child, out);
      }
    }
    return out;
  }

  private static <T> T first(final MathElement root, final Class<T> type) {
    for (MathElement e : elements(root, new ArrayList<MathElement>())) {
      if (type.isInstance(e)) {
        return type.cast(e);
      }
    }
    return null;
  }

  /** The text leaves of the tree, joined by spaces. */
  private static String text(final MathElement root) {
    StringBuilder s = new StringBuilder();
    for (MathElement e : elements(root, new ArrayList<MathElement>())) {
      if (e instanceof TextNode) {
        s.append(s.length() > 0 ? " " : "").append(((TextNode) e).getText());
      }
    }
    return s.toString();
  }

  @Test
  public void parsesPresentationMathML() {
    MathElement root = parse("<math><mfrac><mi>x</mi><msup><mn>2</mn><mi>&alpha;</mi></msup></mfrac>"
        + "<!-- dropped --><mo>+</mo><mtext>a b</mtext></math>");
    assertTrue(root instanceof MathRoot);
    assertEquals("x 2 \u03b1 + a b", text(root));
    assertTrue(first(root, Fraction.class).getNumerator() instanceof Identifier);
    String xml = root.toString();
    assertTrue(xml, xml.contains("<mfrac>") && xml.contains("<msup>") && xml.contains("<mo>+</mo>"));
    // the label cell of an mlabeledtr, kept apart from the row's cells, is written back first
    xml = parse("<math><mtable><mlabeledtr><mtd><mn>1</mn></mtd><mtd><mn>2</mn></mtd></mlabeledtr></mtable></math>")
        .toString().replaceAll("\\s", "");
    assertTrue(xml, xml.contains("<mlabeledtr><mtd><mn>1</mn></mtd><mtd><mn>2</mn></mtd></mlabeledtr>"));
  }

  @Test
  public void rootIsAlwaysAnAnchorAndUnknownTagsAreDropped() {
    MathElement root = parse("<mrow><mi>x</mi><foo><mi>y</mi></foo><mn>1</mn></mrow>");
    assertTrue(root instanceof MathRoot);
    assertEquals("x 1", text(root));
  }

  @Test
  public void fencedSeparatorsSkipSpaces() {
    // an empty attribute inserts no separator, a space in the list is none
    MathElement root = parse("<math><mfenced separators=''><mi>a</mi><mi>b</mi></mfenced>"
        + "<mfenced separators='; ,'><mi>a</mi><mi>b</mi><mi>c</mi></mfenced></math>");
    assertEquals("( a b ) ( a ; b , c )", text(root));
  }

  @Test
  public void settingsReachTheTree() {
    MathMLSettings[] all = {new MathMLSettings(), new WordSettings()};
    double[] multipliers = {0.71, 0.65};
    String[] sup = {"33%", "35%"};
    String[] sub = {"20%", "14%"};
    for (int i = 0; i < all.length; i++) {
      MathElement root = MathMLParser.parse(
          "<math><msup><mi>x</mi><mn>2</mn></msup><msub><mi>y</mi><mn>1</mn></msub></math>", all[i]);
      assertEquals(multipliers[i], root.getContext().getScriptSizeMultiplier(), 1e-9);
      Superscript script = first(root, Superscript.class);
      assertEquals(sup[i], script.getSuperscriptPosition());
      assertEquals(sub[i], first(root, Subscript.class).getSubscriptPosition());
      // the script is one level down: 16 x multiplier, cut to int
      double size = ((MathElement) script.getChildren().get(1)).getStyle().getMathsize();
      assertEquals((int) (16 * multipliers[i]), size, 1e-9);
    }
  }

  @Test
  public void attributesAndStylesOverrideSettings() {
    // an mstyle multiplier wins over the settings; the 8pt minimum still holds
    MathElement root = parse("<math><mstyle scriptsizemultiplier='0.25'><msup><mi>x</mi><mn>2</mn></msup>"
        + "</mstyle></math>");
    assertEquals(8.0, first(root, Numeral.class).getStyle().getMathsize(), 1e-9);
    // an absolute scriptlevel reaches the children like a relative one; a nested mstyle applies
    // neither again
    for (String level : new String[] {"1", "+1"}) {
      root = parse("<math><mstyle scriptlevel='" + level + "'><mstyle><mi>x</mi></mstyle></mstyle></math>");
      assertEquals(11.0, first(root, Identifier.class).getStyle().getMathsize(), 1e-9);
    }
    // an mstyle attribute is inherited, a node attribute wins over it, else the settings apply
    root = parse("<math><mstyle linethickness='3px'><mfrac><mi>a</mi><mi>b</mi></mfrac></mstyle></math>");
    assertEquals("3px", first(root, Fraction.class).getLineThickness());
    root = parse("<math><mstyle linethickness='3px'><mfrac linethickness='0'><mi>a</mi><mi>b</mi></mfrac>"
        + "</mstyle></math>");
    assertEquals("0", first(root, Fraction.class).getLineThickness());
    assertEquals("medium", first(parse("<math><mfrac><mi>a</mi><mi>b</mi></mfrac></math>"), Fraction.class)
        .getLineThickness());
    MathMLSettings settings = new MathMLSettings();
    settings.setErrorColor("blue");
    root = MathMLParser.parse("<math><merror><mi>e</mi></merror></math>", settings);
    assertEquals("blue", first(root, ErrorElement.class).getAttribute("mathcolor"));
    // a style string sets the colour of its element only
    root = parse("<math><mi style='color: Green'>x</mi><mi>y</mi></math>");
    List<MathElement> all = elements(root, new ArrayList<MathElement>());
    assertEquals("green", all.get(2).getStyle().getColor());
    assertEquals("black", all.get(4).getStyle().getColor());
  }

  @Test
  public void malformedXmlFails() {
    for (String bad : new String[] {"<math><mi>x</mi>", "<math><mi>x</mo></math>"}) {
      try {
        parse(bad);
        fail(bad);
      } catch (RuntimeException e) {
        assertTrue(e.getCause() instanceof JDOMException);
      }
    }
  }

  @Test
  public void entitiesAndMathAlphanumericsAreReplaced() {
    // both minus entities become '-'; a bold A typed as a surrogate pair maps like its entity
    assertEquals("--", text(parse("<math><mo>&minus;&minus;</mo></math>")));
    MathElement root = parse("<math><mi>\uD835\uDC00</mi><mi>&#x1D400;</mi></math>");
    assertEquals("A A", text(root));
    assertEquals("bold", first(root, TextNode.class).getStyle().getMathvariant());
  }

  @Test
  public void aRepeatedAttributeTakesTheLaterValue() {
    // color is read after mathcolor and replaces it, and the attribute is written once
    MathElement root = parse("<math><mi mathcolor='red' color='blue'>x</mi></math>");
    assertEquals("blue", first(root, Identifier.class).getStyle().getColor());
    assertEquals("<math><mi mathcolor=\"blue\" mathvariant=\"italic\">x</mi></math>",
        root.toString().replaceAll("\\n\\s*", ""));
  }

  @Test
  public void unknownRootAndEmptyFenceRowParse() {
    // an unknown top element gives an empty anchor
    MathElement root = parse("<foo><mi>x</mi></foo>");
    assertTrue(root instanceof MathRoot);
    assertEquals("", text(root));
    // a break after the last argument leaves an empty row, which takes the close fence
    assertEquals("( a , + )", text(parse("<math><mfenced><mi>a</mi>"
        + "<mo linebreak='newline' linebreakstyle='after'>+</mo></mfenced></math>")));
  }
}
