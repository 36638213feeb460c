package syvobex.layout.draw;

import syvobex.common.color.HexColor;
import syvobex.font.registry.FontEntry;

/**
 * A run of text in one font. x and y place the top-left corner of its ink; width and height are
 * the inked extent as MathRenderer.layoutText measures it. The baseline lies ascent + descent
 * below y: ascent is the baseline in the measuring image and descent minus the ink top there.
 */
public class TextItem extends DrawItem {

  private String text = "";
  private FontEntry fontEntry;
  private int fontSize;
  private HexColor color;
  private boolean mirrored;
  private int ascent;
  private int descent;
  private int topOffset;

  public String getText() {
    return text;
  }

  public void setText(final String text) {
    this.text = text;
  }

  public void setFontEntry(final FontEntry fontEntry) {
    this.fontEntry = fontEntry;
  }

  public FontEntry getFontEntry() {
    return fontEntry;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(final int fontSize) {
    this.fontSize = fontSize;
  }

  public HexColor getColor() {
    return color;
  }

  public void setColor(final HexColor color) {
    this.color = color;
  }

  public boolean isMirrored() {
    return mirrored;
  }

  public void setMirrored(final boolean mirrored) {
    this.mirrored = mirrored;
  }

  public int getAscent() {
    return ascent;
  }

  public void setAscent(final int ascent) {
    this.ascent = ascent;
  }

  public int getDescent() {
    return descent;
  }

  public void setDescent(final int descent) {
    this.descent = descent;
  }

  /** Minus the ink top of the family's sample character, measured like the ascent. */
  public void setTopOffset(final int topOffset) {
    this.topOffset = topOffset;
  }

  /**
   * How far the family's sample character reaches above the baseline (a cap height); the boxes
   * keep it as their tail, the line scripts are placed against.
   */
  public int getCapHeight() {
    return ascent + topOffset;
  }
}
