/*
 * Paints a laid-out formula into an image, measures text for layout, and converts a MathML string
 * into a MathNode tree. render walks the box tree from the root: each box paints its own draw
 * items at its top-left corner, then moves its origin to its baseline for decorations and child
 * boxes, and the result is resized by the root's scale. paintItems places text from the width,
 * height, ascent and descent that layoutText stores on each TextItem. Each item sets its own
 * colour before drawing, and antialiasing is switched off again after every path and line.
 */
package syvobex.render;

import syvobex.common.MathMLStyle;
import syvobex.common.color.HexColor;
import syvobex.layout2.BoxGroup;
import syvobex.layout.box.FormulaLayout;
import syvobex.layout2.PhantomBox;
import syvobex.layout2.MathBox;
import syvobex.layout.draw.DrawItem;
import syvobex.layout.draw.ImageItem;
import syvobex.layout.draw.LineItem;
import syvobex.layout.draw.OvalItem;
import syvobex.layout.draw.PathItem;
import syvobex.layout.draw.PathSegment;
import syvobex.layout.draw.RectItem;
import syvobex.layout.draw.TextItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;

public class MathRenderer {

  /**
   * Root of the laid-out box tree; its size and scale decide the image size.
   */
  private FormulaLayout root;

  public MathRenderer(FormulaLayout root) {
    this.root = root;
  }

  public final BufferedImage render() {
    int width = root.getWidth();
    int height = root.getHeight();
    // BufferedImage rejects a zero width or height, so an empty formula still yields a 1-by-1
    // image.
    if (width == 0) {
      width = 1;
    }
    if (height == 0) {
      height = 1;
    }
    // ARGB starts fully transparent, so only drawn pixels show.
    BufferedImage image = new BufferedImage(width, height,
        BufferedImage.TYPE_INT_ARGB);

    Graphics2D graphics = (Graphics2D) image.getGraphics();
    setRenderingHints(graphics);

    graphics.clipRect(0, 0, width, height);
    paintNode(graphics, root, 0, 0);
    image.flush();
    graphics.dispose();
    // Any scale other than 1 redraws the image at the scaled size with bilinear interpolation;
    // width 40 and height 16 at scale 1.5 become 60 by 24, with fractions truncated.
    if (root.getScale() > 1 || root.getScale() < 1) {
      int scaledWidth = (int) (width * root.getScale());
      int scaledHeight = (int) (height * root.getScale());
      BufferedImage scaledImage = new BufferedImage(scaledWidth, scaledHeight,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D sGraphics = scaledImage.createGraphics();
      setRenderingHints(sGraphics);
      sGraphics.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
      sGraphics.dispose();

      image = scaledImage;
    }
    return image;
  }

  /**
   * Draws one box and, recursively, every box under it; offsetX and offsetY are the parent's
   * baseline origin, or 0,0 for the root.
   */
  private void paintNode(Graphics2D graphics2d, MathBox node, int offsetX,
      int offsetY) {
    int x = offsetX + node.getX();
    int y = offsetY + node.getY();

    // The box's own items are placed relative to its top-left corner, before the origin moves to
    // the baseline.
    paintItems(graphics2d, node.getChildren(), x, y);

    // A PhantomBox shows only its own items; its decorations and child boxes are not painted.
    if (node instanceof PhantomBox) {
      return;
    }

    // Decorations and child boxes are positioned from the baseline point: a box at 10,5 with
    // leftWidth 3 and ascent 12 gives its children the origin 13,17.
    x += node.getLeftWidth();
    y += node.getAscent();

    BoxGroup nodeGroup = node.getBoxGroup();
    paintItems(graphics2d, nodeGroup.getDecorations(), x, y);

    for (int i = 0; i < nodeGroup.getChildren().size(); i++) {
      MathBox child = (MathBox) nodeGroup.getChildren().get(i);
      paintNode(graphics2d, child, x, y);
    }

  }

  /**
   * Draws each item at the offset plus its own position, choosing how by the item's class; items
   * of any other class are skipped.
   */
  private void paintItems(Graphics2D graphics2d, List items, int offsetX,
      int offsetY) {

    for (int d = 0; d < items.size(); d++) {
      DrawItem item = (DrawItem) items.get(d);

      if (item instanceof TextItem) {
        TextItem symbol = (TextItem) item;

        int x = offsetX + item.getX();
        int y = offsetY + item.getY();

        // Empty text is skipped before any font is built or colour set.
        if (symbol.getText().length() == 0) {
          continue;
        }
        HexColor color = symbol.getColor();

        // Colours here and below are built from red, green and blue only, so coloured items are
        // drawn opaque.
        graphics2d
          .setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
        // A null font, from a TextItem without a font entry, means the text is not drawn.
        Font font = createFont(symbol);

        if (font != null) {
          if (symbol.isMirrored()) {
            // draw horizontally flipped into a separate image, then copy it
            BufferedImage image = new BufferedImage(symbol.getWidth(),
                symbol.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D) image.getGraphics();
            setRenderingHints(g2d);

            g2d.setColor(new Color(color.getRed(), color.getGreen(), color
                .getBlue()));
            g2d.setFont(font);

            // Scaling x by -1 after translating by -width maps each x to width - x, so the glyphs
            // flip inside the image's own bounds instead of landing left of it.
            AffineTransform transform = AffineTransform.getScaleInstance(-1, 1);
            transform.translate(-symbol.getWidth(), 0);
            g2d.setTransform(transform);
            g2d.drawString(symbol.getText(), 0, symbol.getAscent()
                + symbol.getDescent());

            image.flush();
            g2d.dispose();

            graphics2d.drawImage(image, x, y, symbol.getWidth(),
                symbol.getHeight(), null);
          } else {
            graphics2d.setFont(font);

            // The baseline sits ascent + descent below the item's top. After measureTextBounds,
            // ascent is the baseline row of its scan image and descent is minus the row above the
            // first ink, so the top of the ink lands one pixel below y.
            graphics2d.drawString(symbol.getText(), x, y + symbol.getAscent()
                + symbol.getDescent());
          }

        }
      } else if (item instanceof ImageItem) {
        ImageItem image = (ImageItem) item;
        // Glyph images are looked up in FontManager by the item's source; when none comes back
        // nothing is drawn, otherwise the image is stretched to the item's width and height.
        BufferedImage buf = FontManager.getGlyphImage(image.getSource());
        if (buf != null) {
          graphics2d.drawImage(buf, offsetX + item.getX(), offsetY + item.getY(),
              image.getWidth(), image.getHeight(), null, null);
        }
      } else if (item instanceof PathItem) {
        PathItem path = (PathItem) item;

        HexColor color = path.getColor();

        graphics2d
            .setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
          graphics2d.setStroke(new BasicStroke(0));
        
          GeneralPath p = new GeneralPath();
          
        List segments = path.getSegments();
        for(int it=0; it<segments.size(); it++) {
          PathSegment segment = (PathSegment)segments.get(it);
          // Segment coordinates are relative to the offset; Quad takes x,y as the control point
          // and x2,y2 as the end point, and any type other than Move, Line or Quad adds nothing to
          // the path.
          if ("Move".equals(segment.getType())) {
            p.moveTo(offsetX + segment.getX(), offsetY + segment.getY());
          } else if ("Line".equals(segment.getType())) {
             p.lineTo(offsetX + segment.getX(), offsetY + segment.getY());
          } else if ("Quad".equals(segment.getType())) {
             p.quadTo(offsetX + segment.getX(), offsetY + segment.getY(),
                 offsetX + segment.getX2(), offsetY + segment.getY2());
          }
        }
            
        // The path is filled, not stroked, with antialiasing on only for this fill and off again
        // for the items that follow.
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          graphics2d.fill(p);
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);


      } else if (item instanceof RectItem) {
        RectItem rect = (RectItem) item;

        // A rounded rectangle is stroked, never filled, whatever isFilled says.
        if (rect.getCornerRadius() > 0) {
          
          HexColor color = rect.getStrokeColor();
          int width = rect.getStrokeWidth();

          graphics2d
            .setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
          graphics2d.setStroke(new BasicStroke(width));
          
          // The outline is inset by half the stroke so the pen stays inside the item's box: stroke
          // 4 at x 10 and width 30 gives a path from 12 with width 26, whose outer edge spans 10
          // to 40.
          graphics2d.drawRoundRect(offsetX + rect.getX() + width / 2, offsetY
              + rect.getY() + width / 2, rect.getWidth() - width, rect
              .getHeight()
              - width, rect.getCornerRadius(), rect.getCornerRadius());
          
        } else if (rect.isFilled()) {
          HexColor color = rect.getFillColor();
          // A missing fill colour skips the rectangle, as a missing stroke colour does in the
          // outline branch below.
          if (color != null) {

            graphics2d.setColor(new Color(color.getRed(), color.getGreen(), color
                .getBlue()));
            graphics2d.fillRect(offsetX + rect.getX(), offsetY + rect.getY(), rect
                .getWidth(), rect.getHeight());
          }
        } else {
          HexColor color = rect.getStrokeColor();

          if (color != null) {
            int width = rect.getStrokeWidth();

            graphics2d.setColor(new Color(color.getRed(), color.getGreen(), color
                .getBlue()));
            graphics2d.setStroke(new BasicStroke(width));
            // Same half-stroke inset as the rounded case.
            graphics2d.drawRect(offsetX + rect.getX() + width / 2, offsetY
                + rect.getY() + width / 2, rect.getWidth() - width, rect
                .getHeight()  - width);
          }
        }

      } else if (item instanceof OvalItem) {
        OvalItem oval = (OvalItem) item;

        if (oval.isFilled()) {
          HexColor color = oval.getFillColor();
          if (color != null) {

            graphics2d.setColor(new Color(color.getRed(), color.getGreen(), color
                .getBlue()));
            // The item's x,y is the centre: radii 5 and 3 at 20,10 give a 10-by-6 bounding box
            // from 15,7.
            graphics2d.fillOval(offsetX + oval.getX() - oval.getRadiusX(),
                offsetY + oval.getY() - oval.getRadiusY(),
                2 * oval.getRadiusX(), 2 * oval.getRadiusY());
          }
        } else {
          HexColor color = oval.getStrokeColor();
          if (color != null) {
            int width = oval.getStrokeWidth();

            graphics2d.setColor(new Color(color.getRed(), color.getGreen(), color
                .getBlue()));

            graphics2d.setStroke(new BasicStroke(width));
            graphics2d.drawOval(offsetX + oval.getX() - oval.getRadiusX(),
                offsetY + oval.getY() - oval.getRadiusY(),
                2 * oval.getRadiusX(), 2 * oval.getRadiusY());
          }
        }
      } else if ((item instanceof LineItem)) {
        LineItem line = (LineItem) item;
        HexColor color = line.getColor();
        if (color == null) {
          continue;
        }

        float strokeWidth = (float) line.getStrokeWidth();

        graphics2d
          .setColor(new Color(color.getRed(), color.getGreen(), color.getBlue()));
        BasicStroke stroke;
        // Dashed is 8 pixels on and 3 off, dotted 2 on and 2 off; butt caps keep each dash to its
        // pattern length, and any other style draws solid.
        if ("dashed".equals(line.getStyle())) {
          stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_MITER, 10.0f, new float[] { 8f, 3f }, 0.0f);
        } else if ("dotted".equals(line.getStyle())) {
          stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_MITER, 10.0f, new float[] { 2f, 2f }, 0.0f);
        } else {
          stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT,
              BasicStroke.JOIN_MITER);
        }

        graphics2d.setStroke(stroke);

        // Antialiasing goes on only for lines that ask for it and is switched off after every
        // line.
        if (line.isAntialiased()) {
          graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
        }

        graphics2d.drawLine(offsetX + line.getX(), offsetY + line.getY(),
            offsetX + line.getX2(), offsetY + line.getY2());

        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_OFF);
      }
    }

  }

  /**
   * Measures a TextItem and stores the results on it, doing nothing when it has no font entry.
   * Font metrics give a first ascent, width and height; measureTextTop then sets the top offset
   * from the font's sample character, and measureTextBounds, when width and height are positive,
   * replaces ascent, height, descent and width with pixel-scanned values. The order matters: both
   * scans size their images from the metric width and height, and measureTextBounds builds on the
   * metric ascent.
   */
  public static void layoutText(TextItem symbol) {

    Font font = createFont(symbol);

    if (font != null) {

      // The 1-by-1 image only supplies a Graphics2D with these hints for FontMetrics; nothing is
      // drawn on it.
      BufferedImage image = new BufferedImage(1, 1,
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = (Graphics2D) image.getGraphics();
      setRenderingHints(g2d);

      FontMetrics fontMetrics = g2d.getFontMetrics(font);
      symbol.setAscent(fontMetrics.getAscent());
      symbol.setWidth(fontMetrics.stringWidth(symbol.getText()));
      symbol.setHeight(fontMetrics.getHeight());

      image.flush();
      g2d.dispose();

      measureTextTop(symbol, font);
      
      if (symbol.getWidth() > 0 && symbol.getHeight() > 0) {
        measureTextBounds(symbol, font);
      }
    }

  }

  /**
   * LCD text antialiasing, plus bilinear interpolation for images stretched by drawImage, as in
   * render's rescale and glyph images.
   */
  private static void setRenderingHints(Graphics2D graphics) {

    graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
  }

  /**
   * Builds the AWT font from the item's font entry: its font name as family, its style name tested
   * by MathMLStyle for bold and italic, and the item's font size in points.
   */
  private static Font createFont(TextItem symbol) {
  	if (symbol.getFontEntry() == null) {
  		return null;
  	}
    String fontStyle = symbol.getFontEntry().getStyleName();
  	String fontFamily = symbol.getFontEntry().getFontName();

    int fontSize = symbol.getFontSize();

    int style = Font.PLAIN;
    if (MathMLStyle.isBold(fontStyle) && MathMLStyle.isItalic(fontStyle)) {
      // Font.BOLD + Font.ITALIC equals their bitwise OR, so both styles apply.
      style = Font.BOLD + Font.ITALIC;
    } else if (MathMLStyle.isBold(fontStyle)) {
      style = Font.BOLD;
    } else if (MathMLStyle.isItalic(fontStyle)) {
      style = Font.ITALIC;
    }

    Font font = new Font(fontFamily, style, fontSize);

    // Kerning and ligatures are turned on, and both measuring and drawing use this method, so
    // measured widths match drawn text.
    Map attributes = new Hashtable();
    attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
    attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);

    return font.deriveFont(attributes);
  }

  // Renders the text white on black and finds the first row containing ink.
  private static void measureTextTop(TextItem symbol, Font font) {
    Color c1 = Color.white;

    // The image is twice the text height and 3 pixels wider than its width, with the baseline half
    // a height lower than the metric ascent, leaving room for ink above the ascent.
    BufferedImage image = new BufferedImage(symbol.getWidth() + 3, symbol
        .getHeight() * 2, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = image.createGraphics();
    setRenderingHints(g2d);

    g2d.setColor(c1);
    g2d.setFont(font);

    g2d.drawString(symbol.getFontEntry().getSampleChar(), 0, symbol.getAscent()
        + (int) (symbol.getHeight() * 0.5));

    boolean found = false;
    int y = 0;
    do {

      for (int x = 0; x < image.getWidth(); x++) {
        // A new TYPE_INT_RGB image is all black and getRGB reports it with full alpha, so any
        // other value is ink.
        if (image.getRGB(x, y) != Color.BLACK.getRGB()) {
          found = true;
          break;
        }
      }
      y++;
    } while (!found && y < symbol.getHeight() * 2);
    // The loop leaves y one past the first inked row, so subtracting 2 gives the row just above
    // the ink: ink first at row 12 gives y 11 and a top offset of -11. With no ink, y ends at
    // twice the height minus 2.
    y -= 2;
    symbol.setTopOffset(-y);
    g2d.dispose();
  }

  // Renders the text white on black and scans for the top, bottom and right
  // edges of the drawn pixels.
  private static void measureTextBounds(TextItem symbol, Font font) {
    Color c1 = Color.white;

    // Half again as wide as the metric width, so ink past the advance is still scanned.
    BufferedImage image = new BufferedImage(
        (int) (symbol.getWidth() * 1.5), symbol.getHeight() * 2,
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = image.createGraphics();
    setRenderingHints(g2d);

    // The baseline moves half a height down and the item keeps this shifted ascent; paintItems
    // combines it with descent to place the text.
    symbol
        .setAscent(symbol.getAscent() + (int) (symbol.getHeight() * 0.5));

    g2d.setColor(c1);
    g2d.setFont(font);

    g2d.drawString(symbol.getText(), 0, symbol.getAscent());

    boolean found = false;
    int y = 0;
    do {

      for (int x = 0; x < image.getWidth() - 1; x++) {
        if (image.getRGB(x, y) != Color.BLACK.getRGB()) {
          found = true;
          break;
        }
      }
      y++;
    } while (!found && y < symbol.getHeight() * 2);
    y -= 2;
    int top = y;
    // Records whether any ink exists before found is reused for the other scans.
    boolean inked = found;

    found = false;
    // Scans rows upward from the bottom; the loop ends one row above the lowest ink, and adding 3
    // puts the bottom edge two rows below it.
    y = image.getHeight() - 1;
    do {

      for (int x = 0; x < image.getWidth() - 1; x++) {
        if (image.getRGB(x, y) != Color.BLACK.getRGB()) {
          found = true;
          break;
        }
      }
      y--;
    } while (!found && y >= 0);
    y += 3;
    int bottom = y;
    // A bottom one or two rows past the baseline is pulled to baseline + 1: with ascent 25, ink
    // ending at row 25 gives 27, which becomes 26, the same as ink ending at row 24.
    if (bottom > symbol.getAscent() && bottom < symbol.getAscent() + 3) {
      bottom = symbol.getAscent() + 1;
    }

    found = false;
    // Scans columns leftwards from the right edge; the result is one past the rightmost inked
    // column, so ink ending at column 17 gives width 18, and text without ink gets 1.
    int x = (int) (symbol.getWidth() * 1.5 - 1);
    do {

      for (y = 0; y < image.getHeight() - 1; y++) {
        if (image.getRGB(x, y) != Color.BLACK.getRGB()) {
          found = true;
          break;
        }
      }
      x--;
    } while (!found && x >= 0);
    x += 2;

    // trailing spaces leave no pixels, so add width for each of them
    String text = symbol.getText();
    for (int i = text.length() - 1; i >= 0; i--) {
      char c = text.charAt(i);
      // Char 160 is the no-break space; each trailing one, like a plain space, adds a quarter of
      // the font size, 5 pixels at size 20.
      if (c == ' ' || c == (char) 160) {
        x += symbol.getFontSize() / 4;
      } else
        break;
    }

    // Text without ink (only spaces) keeps the font's line box instead of the scanned rows.
    if (!inked) {
      top = (int) (symbol.getHeight() * 0.5);
      bottom = top + symbol.getHeight();
    }
    // Ink rows 10 to 30 give top 9 and bottom 32, so height is 23 and descent is -9.
    symbol.setHeight(bottom - top);
    symbol.setDescent(-top);

    // The scanned right edge plus trailing space replaces the metric advance as the width.
    symbol.setWidth(x);
    g2d.dispose();

  }

  /**
   * Parses a MathML string into a MathNode tree, after prefixing an XML declaration and an inline
   * DOCTYPE that declares only the amp entity.
   */
  public static MathNode parse(String s) {
    // Every ampersand is escaped, so entity references in the input survive as literal text:
    // "&lt;" stays "&lt;" rather than becoming "<".
    s = s.replaceAll("&", "&amp;");
    String mathML = "<?xml version='1.0' encoding=\"UTF-8\"?>";
    // Declaring amp as &#38; turns each "&amp;" made by the escaping back into one literal "&".
    mathML += "<!DOCTYPE mathml[<!ENTITY amp \"&#38;\">]>";
    mathML += s;

    try {
      // Non-validating, and external general entities, parameter entities and the external DTD are
      // not loaded, so no outside file is read during parsing.
      SAXBuilder builder = new SAXBuilder(false);
      // Whitespace is kept in the JDOM tree; convertContent decides which whitespace text
      // survives.
      builder.setIgnoringElementContentWhitespace(false);
      builder.setIgnoringBoundaryWhitespace(false);
      builder.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature(
          "http://apache.org/xml/features/nonvalidating/load-external-dtd",
          false);
      Document doc = builder.build(new StringReader(mathML));
      Element rootElement = doc.getRootElement();

      return convertContent(rootElement);
    } catch (Exception e) {
      // Any parse failure is printed and rethrown wrapped in RuntimeException.
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Converts one JDOM node and, for elements, its whole subtree: text keeps its untrimmed string,
   * and elements get their name, converted children and attributes. Content of any other kind
   * comes back as an empty MathNode that is still added as a child; null is returned only for
   * dropped whitespace text.
   */
  private static MathNode convertContent(Content content) {

    MathNode newNode = new MathNode();

    if (content instanceof Text) {
      Text text = (Text) content;
      String trimmed = text.getText().trim();

      if (trimmed.length() == 0) {

        // whitespace-only text is kept only under space="preserve"
        Element el = (Element) content.getParent();
        // Whitespace-only text survives only when its parent has a space attribute whose value is
        // exactly "preserve"; a missing attribute or any other value drops it.
        if (el.getAttribute("space") == null) {

          return null;
        } else if (!"preserve".equals(el.getAttribute("space").getValue())) {

          return null;
        }

      }

      newNode.setText(text.getText());

    }
    if (content instanceof Element) {
      Element element = (Element) content;
      newNode.setName(element.getName());

      ListIterator iterator = element.getContent().listIterator();
      // index counts only kept children, so a node's children are numbered 0, 1, 2 with no gaps
      // left by dropped whitespace.
      int index = 0;
      while (iterator.hasNext()) {
        Content content2 = (Content) iterator.next();
        MathNode node2 = convertContent(content2);
        if (node2 != null) {

          node2.setIndex(index);
          node2.setParent(newNode);
          newNode.addChild(node2);

          index++;
        }
      }

      List list = element.getAttributes();
      for (int i = 0; i < list.size(); i++) {
        Attribute attribute = (Attribute) list.get(i);
        newNode.setAttribute(attribute.getName(), attribute.getValue());
      }
    }

    return newNode;
  }

  /**
   * Delegates to the parent's own removeChild with the same index.
   */
  public static void removeChild(MathNode parent, int index) {
    parent.removeChild(index);
  }

}
