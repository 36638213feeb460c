package syvobex.layout.draw;

/**
 * A rectangle at (x, y) of width by height: filled with the fill colour, or stroked inside its
 * bounds; a corner radius above 0 makes it a stroked rounded rectangle.
 */
public class RectItem extends ShapeItem {

  private int cornerRadius;

  public int getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(final int cornerRadius) {
    this.cornerRadius = cornerRadius;
  }
}
