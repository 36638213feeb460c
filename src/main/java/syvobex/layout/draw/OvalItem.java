package syvobex.layout.draw;

import syvobex.common.color.HexColor;

/**
 * An ellipse whose x and y are its centre, with the two radii. The bounds reach the radius (plus
 * half the stroke when not filled) on each side, so getWidth() is measured from the centre.
 */
public class OvalItem extends DrawItem {

  private int radiusX;
  private int radiusY;
  private boolean filled;
  private HexColor fillColor;
  private HexColor strokeColor;
  private int strokeWidth = 1;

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

  public boolean isFilled() {
    return filled;
  }

  public void setFilled(final boolean filled) {
    this.filled = filled;
  }

  /** Sets the fill colour. */
  public void setColor(final HexColor color) {
    this.fillColor = color;
  }

  public HexColor getFillColor() {
    return fillColor;
  }

  public HexColor getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeColor(final HexColor strokeColor) {
    this.strokeColor = strokeColor;
  }

  public int getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(final int strokeWidth) {
    this.strokeWidth = strokeWidth;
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
