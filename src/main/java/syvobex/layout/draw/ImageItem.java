package syvobex.layout.draw;

/**
 * A glyph image at (x, y), drawn at width by height. The source is the mglyph src as written,
 * which is also the key of the glyph image cache.
 */
public class ImageItem extends DrawItem {

  private String source;

  public String getSource() {
    return source;
  }

  public void setSource(final String source) {
    this.source = source;
  }
}
