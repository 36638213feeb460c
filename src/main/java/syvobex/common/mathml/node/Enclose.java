/*
 * Adds two groups of string attributes to Row: the image ones (src, alt, width, height) and the
 * enclosure ones (notation, line thickness, space, rounded). Each setter stores its value as
 * given, and each getter returns it unchanged. Nothing here parses or checks them, and all other
 * behavior comes from Row.
 */
package syvobex.common.mathml.node;

public final class Enclose extends Row
{
	/** The image path string */
	private String src;

	/** The alternative text string */
	private String alt;

	/** The <code>width</code> attribute */
	private String width;

	/** The <code>height</code> attribute */
	private String height;

	/**
	 * The parent goes straight to Row, and no attribute gets a default here.
	 */
	public Enclose(Node parentNode)
	{
		super(parentNode);
	}

	public final String getSrc()
	{
		return src;
	}

	public final void setSrc(String src)
	{
		this.src = src;
	}

	public final String getAlt()
	{
		return alt;
	}

	public final void setAlt(String alt)
	{
		this.alt = alt;
	}

	public final String getWidth()
	{
		return width;
	}

	public final void setWidth(String width)
	{
		this.width = width;
	}

	public final String getHeight()
	{
		return height;
	}

	public final void setHeight(String height)
	{
		this.height = height;
	}

	// menclose attributes
	private String notation;
	/**
	 * Like the image fields above, these stay null until their setter runs, so reading one earlier
	 * gives null.
	 */
	private String lineThickness;
	private String space;
	private String rounded;

	public final String getNotation() { return notation; }
	public final void setNotation(String notation_) { notation = notation_; }

	public final String getLineThickness() { return lineThickness; }
	public final void setLineThickness(String lineThickness_) { lineThickness = lineThickness_; }

	public final String getSpace() { return space; }
	public final void setSpace(String space_) { space = space_; }

	public final String getRounded() { return rounded; }
	public final void setRounded(String rounded_) { rounded = rounded_; }
}
