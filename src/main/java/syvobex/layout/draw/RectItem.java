package syvobex.layout.draw;

import syvobex.common.color.HexColor;

/**
 * A rectangle at (x, y) of width by height: filled with the fill colour, or stroked inside its
 * bounds; a corner radius above 0 makes it a stroked rounded rectangle.
 */
public class RectItem extends DrawItem {

  private int cornerRadius;
  private boolean filled;
  private HexColor fillColor;
  private HexColor strokeColor;
  private int strokeWidth = 1;

  public int getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(final int cornerRadius) {
    this.cornerRadius = cornerRadius;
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

  public void setFillColor(final HexColor fillColor) {
    this.fillColor = fillColor;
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
}
