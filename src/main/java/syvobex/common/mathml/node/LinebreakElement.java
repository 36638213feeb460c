package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * Base of the presentation elements mo and mspace: their line break and indent attributes.
 */
public class LinebreakElement extends MathvariantSplitter
{
	/** The linebreak attribute */
	private String linebreak;

	/** The lineleading attribute */
	private String lineLeading;

	/** The linebreakstyle attribute */
	private String linebreakStyle;

	/** The indentalign attribute */
	private String indentAlign;

	/** The indentshift attribute */
	private String indentShift;

	/** The indenttarget attribute */
	private String indentTarget;

	/** The indentalignfirst attribute */
	private String indentAlignFirst;

	/** The indentshiftfirst attribute */
	private String indentShiftFirst;

	/** The indentalignlast attribute */
	private String indentAlignLast;

	/** The indentshiftlast attribute */
	private String indentShiftLast;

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
	public final boolean hasLinebreak()
	{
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
	 * Get the 'indentalignfirst' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getIndentAlignFirst()
	{
		return indentAlignFirst;
	}

	/**
	 * Set the 'indentalignfirst' attribute.
	 *
	 * @param indentAlignFirst
	 *            The new indentalignfirst value.
	 */
	public final void setIndentAlignFirst(String indentAlignFirst)
	{
		// Stored as given, with no validation.
		this.indentAlignFirst = indentAlignFirst;
	}

	/**
	 * Get the 'indentshiftfirst' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getIndentShiftFirst()
	{
		return indentShiftFirst;
	}

	/**
	 * Set the 'indentshiftfirst' attribute.
	 *
	 * @param indentShiftFirst
	 *            The new indentshiftfirst value.
	 */
	public final void setIndentShiftFirst(String indentShiftFirst)
	{
		// Stored as a raw string, with no parsing here.
		this.indentShiftFirst = indentShiftFirst;
	}

	/**
	 * Get the 'indentalignlast' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getIndentAlignLast()
	{
		return indentAlignLast;
	}

	/**
	 * Set the 'indentalignlast' attribute.
	 *
	 * @param indentAlignLast
	 *            The new indentalignlast value.
	 */
	public final void setIndentAlignLast(String indentAlignLast)
	{
		this.indentAlignLast = indentAlignLast;
	}

	/**
	 * Get the 'indentshiftlast' attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getIndentShiftLast()
	{
		return indentShiftLast;
	}

	/**
	 * Set the 'indentshiftlast' attribute.
	 *
	 * @param indentShiftLast
	 *            The new indentshiftlast value.
	 */
	public final void setIndentShiftLast(String indentShiftLast)
	{
		this.indentShiftLast = indentShiftLast;
	}

	/**
	 * Get the lineleading attribute.
	 *
	 * @return <code>String</code>
	 */
	public final String getLineLeading()
	{
		return lineLeading;
	}

	public final void setLineLeading(String lineLeading)
	{
		// The values are kept as strings and are never turned into numbers in this class.
		this.lineLeading = lineLeading;
	}

	public final String getLinebreakStyle()
	{
		return linebreakStyle;
	}

	public final void setLinebreakStyle(String linebreakStyle)
	{
		// Stored as given. Null means unset.
		this.linebreakStyle = linebreakStyle;
	}
}
