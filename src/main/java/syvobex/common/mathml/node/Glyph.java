package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * Holds the mglyph attributes as raw strings. Nothing here parses or checks them.
 */
public final class Glyph extends MathElement
{
	/** The src attribute value */
	private String src;

	/** The width attribute value */
	private String width;

	/** The height attribute value */
	private String height;

	/** The valign attribute value */
	private String valign;

	/** The alt attribute value */
	private String alt;

	/**
	 * The parent's context is copied by the MathElement constructor.
	 */
	public Glyph(Node parentNode)
	{
		super(parentNode);
	}

	@Override
	public final void applyStyle(MathMLStyle style)
	{
		// Adds nothing to MathElement's styling and only delegates.
		super.applyStyle(style);
	}

	/**
	 * Get the src attribute for this glyph.
	 *
	 * @return <code>String</code>
	 */
	public final String getSrc()
	{
		return src;
	}

	/**
	 * Get the width attribute for this glyph.
	 *
	 * @return <code>String</code>
	 */
	public final String getWidth()
	{
		return width;
	}

	/**
	 * Get the height attribute for this glyph.
	 *
	 * @return <code>String</code>
	 */
	public final String getHeight()
	{
		return height;
	}

	/**
	 * Get the valign attribute for this glyph.
	 *
	 * @return <code>String</code>
	 */
	public final String getValign()
	{
		return valign;
	}

	/**
	 * Get the alt attribute for this glyph.
	 *
	 * @return <code>String</code>
	 */
	public final String getAlt()
	{
		return alt;
	}

	// mglyph attributes (ImageBox reads them)
	public final void setSrc(String src) { this.src = src; }
	public final void setWidth(String width) { this.width = width; }
	public final void setHeight(String height) { this.height = height; }
	public final void setValign(String valign) { this.valign = valign; }
	public final void setAlt(String alt) { this.alt = alt; }
}
