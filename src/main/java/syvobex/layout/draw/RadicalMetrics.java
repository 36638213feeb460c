package syvobex.layout.draw;

/**
 * What drawing a radical sign returns: how far right the content starts (offsetX) and how far
 * down (offsetY, the bar height).
 */
public class RadicalMetrics {

  private final double offsetX;
  private final double offsetY;

  public RadicalMetrics(final double offsetX, final double offsetY) {
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }
}
