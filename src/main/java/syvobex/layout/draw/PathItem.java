package syvobex.layout.draw;

import syvobex.common.color.HexColor;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled outline made of segments with absolute points; the item's own x and y are not used.
 * The bounds are those of the outline (curves included), and an offset moves every point.
 */
public class PathItem extends DrawItem {

  private final HexColor color;
  private final List segments = new ArrayList();

  public PathItem(final HexColor color) {
    this.color = color;
  }

  public HexColor getColor() {
    return color;
  }

  public List getSegments() {
    return segments;
  }

  public void moveTo(final double x, final double y) {
    segments.add(new PathSegment("Move", x, y, 0, 0));
  }

  public void lineTo(final double x, final double y) {
    segments.add(new PathSegment("Line", x, y, 0, 0));
  }

  /** A quadratic curve through the control point (ctrlX, ctrlY) to (x, y). */
  public void curveTo(final double ctrlX, final double ctrlY, final double x, final double y) {
    segments.add(new PathSegment("Quad", ctrlX, ctrlY, x, y));
  }

  // Extent hints as the callers give them; the bounds come from the points, so they change
  // nothing.
  public void setEndX(final int endX) {
  }

  public void setEndY(final int endY) {
  }

  public void setShift(final int shift) {
  }

  // min x, min y, max x, max y of the outline
  private double[] bounds() {
    final double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    double px = 0;
    double py = 0;
    for (int i = 0; i < segments.size(); i++) {
      final PathSegment s = (PathSegment) segments.get(i);
      if ("Quad".equals(s.getType())) {
        include(b, s.getX2(), s.getY2());
        // the curve's extreme on each axis, where it lies between the two end points' extent
        final double tx = extremum(px, s.getX(), s.getX2());
        final double ty = extremum(py, s.getY(), s.getY2());
        include(b, quad(px, s.getX(), s.getX2(), tx), quad(py, s.getY(), s.getY2(), tx));
        include(b, quad(px, s.getX(), s.getX2(), ty), quad(py, s.getY(), s.getY2(), ty));
        px = s.getX2();
        py = s.getY2();
      } else {
        include(b, s.getX(), s.getY());
        px = s.getX();
        py = s.getY();
      }
    }
    if (segments.isEmpty()) {
      return new double[4];
    }
    return b;
  }

  private static void include(final double[] b, final double x, final double y) {
    b[0] = Math.min(b[0], x);
    b[1] = Math.min(b[1], y);
    b[2] = Math.max(b[2], x);
    b[3] = Math.max(b[3], y);
  }

  private static double extremum(final double p0, final double c, final double p2) {
    final double d = p0 - 2 * c + p2;
    if (d == 0) {
      return 0;
    }
    return Math.max(0, Math.min(1, (p0 - c) / d));
  }

  private static double quad(final double p0, final double c, final double p2, final double t) {
    return (1 - t) * (1 - t) * p0 + 2 * (1 - t) * t * c + t * t * p2;
  }

  @Override
  public int getX() {
    return (int) Math.floor(bounds()[0]);
  }

  @Override
  public int getY() {
    return (int) Math.floor(bounds()[1]);
  }

  @Override
  public int getWidth() {
    return (int) Math.ceil(bounds()[2]) - getX();
  }

  @Override
  public int getHeight() {
    return (int) Math.ceil(bounds()[3]) - getY();
  }

  @Override
  public void offsetX(final int n) {
    for (int i = 0; i < segments.size(); i++) {
      ((PathSegment) segments.get(i)).offset(n, 0);
    }
  }

  @Override
  public void offsetY(final int n) {
    for (int i = 0; i < segments.size(); i++) {
      ((PathSegment) segments.get(i)).offset(0, n);
    }
  }
}
