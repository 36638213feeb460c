package syvobex.layout.box;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLStyle;
import syvobex.common.color.HexColor;
import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.Enclose;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout.draw.LayoutRect;
import syvobex.layout.draw.LineItem;
import syvobex.layout.draw.OvalItem;
import syvobex.layout.draw.PathItem;
import syvobex.layout.draw.RadicalMetrics;
import syvobex.layout.draw.RectItem;
import syvobex.layout2.BoxGroup;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;
import syvobex.layout2.RadicalLayout;

import java.util.Arrays;
import java.util.List;

/**
 * Box of menclose. The content is laid out like an mrow, then moved inward by the space each
 * notation needs, and the notations are drawn around it: box, roundedbox, circle, the four sides,
 * actuarial, madruwb, phasorangle, longdiv, radical, the four strikes and updiagonalarrow. Several
 * notations, separated by spaces, are drawn together.
 */
public class EncloseLayout extends LineLayout {

  public EncloseLayout(final MathElement element, final MathBox parent) {
    super(element, parent);
  }

  @Override
  public void layoutContent() {
    final BoxGroup box = getBoxGroup();
    // Decorations are rebuilt on every pass, so a repeated layout does not stack them.
    box.getDecorations().clear();
    super.layoutContent();

    final Enclose glyph = (Enclose) getElement();
    final MathMLStyle style = glyph.getStyle();
    final double size = style.getMathsize();
    final List notations = Arrays.asList(BorderStyle.trim(glyph.getNotation() == null ? "" : glyph.getNotation()).split(" +"));
    final int t = Math.max(1, (int) LengthUnits.convertLength(glyph.getLineThickness(), size));
    final int pad = (int) LengthUnits.convertLength(glyph.getSpace(), size);
    final HexColor color = BorderStyle.parseColor(style.getColor());

    int w = 0;
    int h = 0;
    for (int i = 0; i < box.getChildren().size(); i++) {
      final MathBox child = (MathBox) box.getChildren().get(i);
      w = Math.max(w, child.getX() + child.getWidth());
      h = Math.max(h, child.getY() + child.getHeight());
    }

    // The radical sign is drawn first around the bare content, which then counts as larger; its
    // thickness is the one msqrt takes from the context, 100% when unset.
    if (notations.contains("radical")) {
      final String thickness = glyph.getContext().getSqrtThickness() != null ? glyph.getContext().getSqrtThickness() : "100%";
      final RadicalMetrics metrics = RadicalLayout.drawRadical(box, 0, 0, w, h,
          RadicalLayout.measureRadical(h, thickness), style, false, null, getDirection(), thickness);
      box.offsetHorizontal((int) metrics.getOffsetX());
      box.offsetVertical((int) metrics.getOffsetY() + 1);
      w += (int) metrics.getOffsetX() + 1;
      h += (int) metrics.getOffsetY() + 1;
    }

    final boolean all = notations.contains("box") || notations.contains("roundedbox") || notations.contains("circle");
    final boolean left = all || notations.contains("left");
    final boolean right = all || notations.contains("right") || notations.contains("actuarial") || notations.contains("madruwb");
    final boolean top = all || notations.contains("top") || notations.contains("actuarial") || notations.contains("longdiv");
    final boolean bottom = all || notations.contains("bottom") || notations.contains("madruwb") || notations.contains("phasorangle");
    // The longdiv bracket and the phasor angle need room on the left beside the content.
    final int bracket = notations.contains("longdiv") ? Math.max(3, h * 2 / 5) : 0;
    final int angle = notations.contains("phasorangle") ? h / 2 : 0;
    // An ellipse through the corners of a rectangle is about 1.4 times as wide and high.
    final int cx = notations.contains("circle") ? (int) (w * 0.21) : 0;
    final int cy = notations.contains("circle") ? (int) (h * 0.21) : 0;

    final int padL = (left ? pad + t : 0) + Math.max(bracket > 0 ? bracket + pad : 0, angle) + cx;
    final int padR = (right ? pad + t : 0) + cx;
    final int padT = (top ? pad + t : 0) + cy;
    final int padB = (bottom ? pad + t : 0) + cy;
    box.offsetHorizontal(padL);
    box.offsetVertical(padT);
    box.offsetDecorationsX(padL);
    box.offsetDecorationsY(padT);
    final int width = padL + w + padR;
    final int height = padT + h + padB;
    // A stroke t wide at x = t / 2 covers 0 to t, and at width - t + t / 2 ends on width.
    final int x0 = t / 2;
    final int x1 = width - t + t / 2;
    final int y0 = t / 2;
    final int y1 = height - t + t / 2;
    final List items = box.getDecorations();

    if (notations.contains("box") || notations.contains("roundedbox")) {
      final RectItem rect = new RectItem();
      rect.setX(0);
      rect.setY(0);
      rect.setWidth(width);
      rect.setHeight(height);
      rect.setStrokeColor(color);
      rect.setStrokeWidth(t);
      if (notations.contains("roundedbox")) {
        final int rounded = (int) LengthUnits.convertLength(glyph.getRounded(), size);
        rect.setCornerRadius(rounded > 0 ? rounded : pad + t + 2);
      }
      items.add(rect);
    }
    if (notations.contains("circle")) {
      final OvalItem oval = new OvalItem();
      oval.setX(width / 2);
      oval.setY(height / 2);
      oval.setRadiusX(width / 2);
      oval.setRadiusY(height / 2);
      oval.setStrokeColor(color);
      oval.setStrokeWidth(t);
      items.add(oval);
    }
    if (notations.contains("left")) {
      items.add(line(x0, 0, x0, height - 1, t, color));
    }
    if (notations.contains("right") || notations.contains("actuarial") || notations.contains("madruwb")) {
      items.add(line(x1, 0, x1, height - 1, t, color));
    }
    if (notations.contains("top") || notations.contains("actuarial")) {
      items.add(line(0, y0, width - 1, y0, t, color));
    }
    if (notations.contains("bottom") || notations.contains("madruwb") || notations.contains("phasorangle")) {
      items.add(line(0, y1, width - 1, y1, t, color));
    }
    if (notations.contains("phasorangle")) {
      items.add(line(0, y1, angle, 0, t, color));
    }
    if (notations.contains("longdiv")) {
      BorderStyle.paintBracket(box, new LayoutRect(0, 0, width - bracket, height), style, t, color, bracket);
    }
    if (notations.contains("horizontalstrike")) {
      items.add(line(0, padT + h / 2, width - 1, padT + h / 2, t, color));
    }
    if (notations.contains("verticalstrike")) {
      items.add(line(padL + w / 2, 0, padL + w / 2, height - 1, t, color));
    }
    if (notations.contains("updiagonalstrike")) {
      items.add(line(0, height - 1, width - 1, 0, t, color));
    }
    if (notations.contains("downdiagonalstrike")) {
      items.add(line(0, 0, width - 1, height - 1, t, color));
    }
    if (notations.contains("updiagonalarrow")) {
      items.add(line(0, height - 1, width - 1, 0, t, color));
      // The head is a filled triangle at the upper end, along the direction of the shaft.
      final double len = Math.sqrt((double) width * width + (double) height * height);
      final double ux = width / len;
      final double uy = -height / len;
      final double head = 3.0 * t + 3.0;
      final PathItem arrow = new PathItem(color);
      arrow.moveTo(width - 1, 0);
      arrow.lineTo(width - 1 - head * ux - head * 0.5 * uy, -head * uy + head * 0.5 * ux);
      arrow.lineTo(width - 1 - head * ux + head * 0.5 * uy, -head * uy - head * 0.5 * ux);
      arrow.lineTo(width - 1, 0);
      items.add(arrow);
    }
  }

  /** A line of stroke t; only a slanted one is antialiased. */
  static LineItem line(final int x1, final int y1, final int x2, final int y2, final int t, final HexColor color) {
    final LineItem line = new LineItem();
    line.setX1(x1);
    line.setY1(y1);
    line.setX2(x2);
    line.setY2(y2);
    line.setStrokeWidth(t);
    line.setColor(color);
    line.setAntialiased(x1 != x2 && y1 != y2);
    return line;
  }
}
