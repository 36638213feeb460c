package syvobex.layout.draw;

import syvobex.common.color.HexColor;

/**
 * A straight line from (x, y) to (x2, y2). The stroke is centred on the line, so its bounds reach
 * half the stroke width across the line; along the line they cover both end pixels.
 */
public class LineItem extends DrawItem {

  private int x2;
  private int y2;
  private double strokeWidth = 1.0;
  private HexColor color;
  private String style;
  private boolean antialiased = false;

  public void setX1(final int x) {
    setX(x);
  }

  public void setY1(final int y) {
    setY(y);
  }

  public int getX2() {
    return x2;
  }

  public void setX2(final int x2) {
    this.x2 = x2;
  }

  public int getY2() {
    return y2;
  }

  public void setY2(final int y2) {
    this.y2 = y2;
  }

  public double getStrokeWidth() {
    return strokeWidth;
  }

  public void setStrokeWidth(final double strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public void setStrokeWidth(final int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  public HexColor getColor() {
    return color;
  }

  public void setColor(final HexColor color) {
    this.color = color;
  }

  /** "dashed", "dotted", anything else is solid. */
  public String getStyle() {
    return style;
  }

  public void setStyle(final String style) {
    this.style = style;
  }

  public void setDashed(final boolean dashed) {
    this.style = dashed ? "dashed" : null;
  }

  public boolean isAntialiased() {
    return antialiased;
  }

  public void setAntialiased(final boolean antialiased) {
    this.antialiased = antialiased;
  }

  // A line is always drawn, and its bounds come from the end points: these four hints of the
  // callers change nothing.
  public void setVisible(final boolean visible) {
  }

  public void setFilled(final boolean filled) {
  }

  public void setVertical(final boolean vertical) {
  }

  public void setBaseline(final int baseline) {
  }

  private int stroke() {
    return Math.max(1, (int) Math.ceil(strokeWidth));
  }

  // The stroke spreads across an axis only when the line runs along the other one.
  private int low(final int a, final int b, final boolean spread) {
    return Math.min(a, b) - (spread ? stroke() / 2 : 0);
  }

  private int high(final int a, final int b, final boolean spread) {
    return Math.max(a, b) + (spread ? stroke() - stroke() / 2 : 1);
  }

  @Override
  public int getLeft() {
    return low(x, x2, y != y2);
  }

  @Override
  public int getWidth() {
    return high(x, x2, y != y2) - x;
  }

  @Override
  public int getTop() {
    return low(y, y2, x != x2);
  }

  @Override
  public int getHeight() {
    return high(y, y2, x != x2) - y;
  }

  @Override
  public void offsetX(final int n) {
    x += n;
    x2 += n;
  }

  @Override
  public void offsetY(final int n) {
    y += n;
    y2 += n;
  }
}
