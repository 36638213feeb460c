package syvobex.layout.draw;

/**
 * An ellipse whose x and y are its centre, with the two radii. The bounds reach the radius (plus
 * half the stroke when not filled) on each side, so getWidth() is measured from the centre.
 */
public class OvalItem extends ShapeItem {

  private int radiusX;
  private int radiusY;

  public int getRadiusX() {
    return radiusX;
  }

  public void setRadiusX(final int radiusX) {
    this.radiusX = radiusX;
  }

  public int getRadiusY() {
    return radiusY;
  }

  public void setRadiusY(final int radiusY) {
    this.radiusY = radiusY;
  }

  private int pad() {
    return filled ? 0 : (strokeWidth + 1) / 2;
  }

  @Override
  public int getLeft() {
    return x - radiusX - pad();
  }

  @Override
  public int getWidth() {
    return radiusX + pad();
  }

  @Override
  public int getTop() {
    return y - radiusY - pad();
  }

  @Override
  public int getHeight() {
    return radiusY + pad();
  }
}
