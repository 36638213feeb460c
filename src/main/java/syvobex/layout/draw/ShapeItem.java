/*
 * Keeps the fill and stroke settings shared by closed shapes; setters store values unchecked, and
 * subclasses read the protected flag and width directly, as OvalItem does to pad its bounds only
 * when not filled.
 */
package syvobex.layout.draw;

import syvobex.common.color.HexColor;

/**
 * A closed shape, filled with the fill colour or stroked with the stroke colour and width.
 */
public abstract class ShapeItem extends DrawItem {

  protected boolean filled;
  private HexColor fillColor;
  private HexColor strokeColor;
  /**
   * The default of 1 gives OvalItem a pad of (1 + 1) / 2 = 1.
   */
  protected int strokeWidth = 1;

  public boolean isFilled() {
    return filled;
  }

  public void setFilled(final boolean filled) {
    this.filled = filled;
  }

  public void setFillColor(final HexColor fillColor) {
    this.fillColor = fillColor;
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
}
