package syvobex.layout.draw;

/**
 * One step of a PathItem: "Move" or "Line" to (x, y), or "Quad" with control point (x, y) and end
 * point (x2, y2).
 */
public class PathSegment {

  private final String type;
  private double x;
  private double y;
  private double x2;
  private double y2;

  public PathSegment(final String type, final double x, final double y, final double x2,
      final double y2) {
    this.type = type;
    this.x = x;
    this.y = y;
    this.x2 = x2;
    this.y2 = y2;
  }

  public String getType() {
    return type;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getX2() {
    return x2;
  }

  public double getY2() {
    return y2;
  }

  final void offset(final double dx, final double dy) {
    x += dx;
    y += dy;
    x2 += dx;
    y2 += dy;
  }
}
