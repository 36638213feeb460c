package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * A fraction with a numerator and a denominator.
 */
public final class Fraction extends MathElement
{
	/** The numerator for this fraction. */
	private MathElement numerator;

	/** The denominator for this fraction. */
	private MathElement denominator;

	/** The fraction line thickness for this fraction. */
	private String linethickness;

	/** The alignment for the numerator. */
	private String numalign;

	/** The alignment for the denominator. */
	private String denomalign;

	/** The frame style for this fraction. */
	private String frame;

	/** The line style for this fraction. */
	private String lineStyle;

	/**
	 * The default is that the fraction line is not hidden.
	 */
	private boolean lineHidden = false;

	public Fraction(Node parentNode)
	{
		super(parentNode);
	}

	//
	// Override methods from MathElement.
	//
	@Override
	public final void applyStyle(MathMLStyle style)
	{
		// Expects the numerator and denominator as the first two children. With fewer children,
		// get throws.
		numerator = (MathElement) getChildren().get(0);
		denominator = (MathElement) getChildren().get(1);

		//
		// Numerator and denominator go one scriptlevel deeper
		// unless the fraction is in display style.
		//
		if(getStyle().isDisplaystyle())
		{
			// Display style leaves the scriptlevel unchanged. This reads this element's own style,
			// so displaystyle must already be set before applyStyle.
			adjustScriptLevel(0);
		}
		else
		{
			// This recurses through all descendants, so both parts end up one level deeper.
			adjustScriptLevel(1);
		}

		// Called after the adjustment so the mathsize scaling sees the new scriptlevel difference.
		super.applyStyle(style);
	}

	public final MathElement getNumerator()
	{
		return numerator;
	}

	public final MathElement getDenominator()
	{
		return denominator;
	}

	public final String getLinethickness()
	{
		return linethickness;
	}

	public final void setLinethickness(String linethickness)
	{
		this.linethickness = linethickness;
	}

	public final String getNumalign()
	{
		return numalign;
	}

	public final void setNumalign(String numalign)
	{
		this.numalign = numalign;
	}

	public final String getDenomalign()
	{
		return denomalign;
	}

	public final void setDenomalign(String denomalign)
	{
		this.denomalign = denomalign;
	}

	public final String getFrame()
	{
		return frame;
	}

	public final void setFrame(String frame)
	{
		this.frame = frame;
	}

	public final String getLineStyle()
	{
		return lineStyle;
	}

	public final void setLineStyle(String lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public final boolean isLineHidden()
	{
		return lineHidden;
	}

	public final void setLineHidden(boolean lineHidden)
	{
		this.lineHidden = lineHidden;
	}

	// The parser's attribute names: line cap margin and space are kept in frame and lineStyle,
	// bevelled in lineHidden.
	public final String getLineThickness() { return linethickness; }
	public final void setLineThickness(String lineThickness) { linethickness = lineThickness; }
	public final void setNumAlign(String numAlign) { numalign = numAlign; }
	public final void setDenomAlign(String denomAlign) { denomalign = denomAlign; }
	public final void setLineCapMargin(String lineCapMargin) { frame = lineCapMargin; }
	public final void setSpace(String space) { lineStyle = space; }
	public final void setBevelled(boolean bevelled) { lineHidden = bevelled; }
	public final boolean isBevelled() { return lineHidden; }
}
