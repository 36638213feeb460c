package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * Base of the presentation elements mo and mspace: their line break and indent attributes.
 */
public class LinebreakElement extends MathvariantSplitter
{
	/** The linebreak attribute */
	private String linebreak;

	/** the linebreak multiplier */
	private String linebreakMultiplier;

	/** The indentshift multiplier */
	private String indentMultiplier;

	/** The indentalign attribute */
	private String indentAlign;

	/** The indentshift attribute */
	private String indentShift;

	/** The indenttarget attribute */
	private String indentTarget;

	/** The alignment attribute */
	private String alignment;

	/** Row spacing value */
	private String rowSpacing;

	/** Column spacing value */
	private String columnSpacing;

	/** The frame value */
	private String frame;

	/**
	 * Unlike most elements here, this class is not final, so applyStyle can be overridden.
	 */
	public LinebreakElement(Node parentNode)
	{
		super(parentNode);
	}

	@Override
	public void applyStyle(MathMLStyle style)
	{
		// Adds nothing to the inherited styling and only delegates.
		super.applyStyle(style);
	}

	/**
	 * Whether a linebreak attribute is set.
	 *
	 * @return <code>boolean</code>
	 */
	public final boolean splitMathAlphanumerics()
	{
		// Despite the shared name, this reports only whether a linebreak attribute has been
		// stored, not anything about the children.
		if(this.linebreak != null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Get the 'linebreak' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getLinebreak()
	{
		return linebreak;
	}

	/**
	 * Set the 'linebreak' attribute - the value indentingnewline is deprecated.
	 *
	 * @param linebreak
	 *            The new linebreak value.
	 */
	public final void setLinebreak(String linebreak)
	{
		//
		// Convert obsolete 'indentingnewline' to 'newline' to honor
		// deprecated feature.
		//
		if("indentingnewline".equals(linebreak))
		{
			// The conversion happens on set, so getLinebreak never returns "indentingnewline".
			// Null passes through unchanged.
			linebreak = "newline";
		}

		this.linebreak = linebreak;
	}

	public final String getIndentAlign()
	{
		return indentAlign;
	}

	public final void setIndentAlign(String indentAlign)
	{
		// Stored as given, without checking against the allowed values.
		this.indentAlign = indentAlign;
	}

	/**
	 * Get the 'indentshift' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getIndentShift()
	{
		return indentShift;
	}

	/**
	 * Set the 'indentshift' attribute.
	 *
	 * @param indentShift
	 *            The new indentshift value.
	 */
	public final void setIndentShift(String indentShift)
	{
		// Kept as an unparsed length string. Conversion, if any, happens where it is read.
		this.indentShift = indentShift;
	}

	public final String getIndentTarget()
	{
		return indentTarget;
	}

	public final void setIndentTarget(String indentTarget)
	{
		this.indentTarget = indentTarget;
	}

	/**
	 * Get the 'alignment' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getAlignment()
	{
		return alignment;
	}

	/**
	 * Set the 'alignment' attribute.
	 *
	 * @param alignment
	 *            The new alignment value.
	 */
	public final void setAlignment(String alignment)
	{
		// Stored as given, with no validation.
		this.alignment = alignment;
	}

	/**
	 * Get the 'rowspacing' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getRowSpacing()
	{
		return rowSpacing;
	}

	/**
	 * Set the 'rowspacing' attribute.
	 *
	 * @param rowSpacing
	 *            The new rowspacing value.
	 */
	public final void setRowSpacing(String rowSpacing)
	{
		// Stored as a raw string, with no parsing here.
		this.rowSpacing = rowSpacing;
	}

	/**
	 * Get the 'columnspacing' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getColumnSpacing()
	{
		return columnSpacing;
	}

	/**
	 * Set the 'columnspacing' attribute.
	 *
	 * @param columnSpacing
	 *            The new columnspacing value.
	 */
	public final void setColumnSpacing(String columnSpacing)
	{
		this.columnSpacing = columnSpacing;
	}

	/**
	 * Get the 'frame' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getFrame()
	{
		return frame;
	}

	/**
	 * Set the 'frame' attribute.
	 *
	 * @param frame
	 *            The new frame value.
	 */
	public final void setFrame(String frame)
	{
		this.frame = frame;
	}

	/**
	 * Get the line break multiplier.
	 *
	 * @return <code>String</code>
	 */
	public final String getLinebreakMultiplier()
	{
		return linebreakMultiplier;
	}

	public final void setLinebreakMultiplier(String linebreakMultiplier)
	{
		// The multipliers are kept as strings and are never turned into numbers in this class.
		this.linebreakMultiplier = linebreakMultiplier;
	}

	/** The linebreakstyle, the same as getIndentMultiplier. */
	public final String getLinebreakPlacement()
	{
		return indentMultiplier;
	}

	public final String getIndentMultiplier()
	{
		return indentMultiplier;
	}

	public final void setIndentMultiplier(String indentMultiplier)
	{
		// Stored as given. Null means unset.
		this.indentMultiplier = indentMultiplier;
	}
}
