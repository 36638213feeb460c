package syvobex.layout.draw;

/**
 * A region in pixels with fractional position and size, into which outlines are fitted.
 */
public class LayoutRect {

  private final double x;
  private final double y;
  private final double width;
  private final double height;

  public LayoutRect(final double x, final double y, final double width, final double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
