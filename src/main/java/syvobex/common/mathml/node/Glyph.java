package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * Holds the operator attributes as raw strings. Nothing here parses or checks them.
 */
public final class Glyph extends MathElement
{
	/** The lspace attribute value */
	private String lspace;

	/** The rspace attribute value */
	private String rspace;

	/** The form attribute value */
	private String form;

	/** The fence attribute value */
	private String fence;

	/** The separator attribute value */
	private String separator;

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
	 * Get the lspace attribute for this operator.
	 *
	 * @return <code>String</code>
	 */
	public final String getLspace()
	{
		return lspace;
	}

	/**
	 * Set the lspace attribute for this operator.
	 *
	 * @param lspace
	 *            The new lspace value.
	 */
	public final void setLspace(String lspace)
	{
		this.lspace = lspace;
	}

	/**
	 * Get the rspace attribute for this operator.
	 *
	 * @return <code>String</code>
	 */
	public final String getRspace()
	{
		return rspace;
	}

	/**
	 * Set the rspace attribute for this operator.
	 *
	 * @param rspace
	 *            The new rspace value.
	 */
	public final void setRspace(String rspace)
	{
		this.rspace = rspace;
	}

	/**
	 * Get the form attribute for this operator.
	 *
	 * @return <code>String</code>
	 */
	public final String getForm()
	{
		return form;
	}

	/**
	 * Set the form attribute for this operator.
	 *
	 * @param form
	 *            The new form value.
	 */
	public final void setForm(String form)
	{
		this.form = form;
	}

	/**
	 * Get the fence attribute for this operator.
	 *
	 * @return <code>String</code>
	 */
	public final String getFence()
	{
		return fence;
	}

	/**
	 * Set the fence attribute for this operator.
	 *
	 * @param fence
	 *            The new fence value.
	 */
	public final void setFence(String fence)
	{
		this.fence = fence;
	}

	/**
	 * Get the separator attribute for this operator.
	 *
	 * @return <code>String</code>
	 */
	public final String getSeparator()
	{
		return separator;
	}

	/**
	 * Set the separator attribute for this operator.
	 *
	 * @param separator
	 *            The new separator value.
	 */
	public final void setSeparator(String separator)
	{
		this.separator = separator;
	}

	// mglyph attributes, kept in the fields above (ImageBox reads them there)
	public final void setSrc(String src) { lspace = src; }
	public final void setWidth(String width) { rspace = width; }
	public final void setHeight(String height) { form = height; }
	public final void setValign(String valign) { fence = valign; }
	public final void setAlt(String alt) { separator = alt; }
}
