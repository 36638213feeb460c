package syvobex.layout.draw;

/**
 * Something a box paints, placed in pixels relative to the origin of the box that holds it. The
 * edge getters give the inked bounds: getLeft/getTop the smallest edges, getX() + getWidth() and
 * getY() + getHeight() the right and bottom edges. Items whose x and y are not their top-left
 * corner (lines, ovals, paths) override them.
 */
public abstract class DrawItem {

  protected int x;
  protected int y;
  protected int width;
  protected int height;

  public int getX() {
    return x;
  }

  public void setX(final int x) {
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(final int y) {
    this.y = y;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(final int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(final int height) {
    this.height = height;
  }

  public int getLeft() {
    return getX();
  }

  public int getTop() {
    return getY();
  }

  /**
   * The distance from the top edge to the bottom edge, so getTop() + getInkHeight() is the bottom
   * edge.
   */
  public int getInkHeight() {
    return getY() + getHeight() - getTop();
  }

  public void offsetX(final int n) {
    x += n;
  }

  public void offsetY(final int n) {
    y += n;
  }
}
