package syvobex.common.mathml.node;

public final class MathRoot extends Style
{
	/** The anchor name */
	private String name;

	/** The anchor value */
	private String value;

	/** The maxwidth attribute */
	private String maxWidth;

	/** The overflow attribute */
	private String overflow;

	public MathRoot(Node parentNode)
	{
		super(parentNode);
	}

	/**
	 * @return Returns the name.
	 */
	public final String getName3()
	{
		// This is separate from Node's private name, which getName and setName use.
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public final void setName3(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the value.
	 */
	public final String getValue()
	{
		// Kept apart from any attribute list; setValue does not touch attributes.
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public final void setValue(String value)
	{
		this.value = value;
	}

	public final String getMaxWidth() { return maxWidth; }
	public final void setMaxWidth(String maxWidth_) { maxWidth = maxWidth_; }

	public final String getOverflow() { return overflow; }
	public final void setOverflow(String overflow_) { overflow = overflow_; }
}
