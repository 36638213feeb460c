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
	private String lineThickness;

	/** The alignment for the numerator. */
	private String numAlign;

	/** The alignment for the denominator. */
	private String denomAlign;

	/** The line cap margin for this fraction. */
	private String lineCapMargin;

	/** The space around this fraction. */
	private String space;

	/**
	 * The default is that the fraction is not bevelled.
	 */
	private boolean bevelled = false;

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

	public final String getNumAlign()
	{
		return numAlign;
	}

	public final String getDenomAlign()
	{
		return denomAlign;
	}

	public final String getLineCapMargin()
	{
		return lineCapMargin;
	}

	public final String getSpace()
	{
		return space;
	}

	// Under the parser's attribute names.
	public final String getLineThickness() { return lineThickness; }
	public final void setLineThickness(String lineThickness) { this.lineThickness = lineThickness; }
	public final void setNumAlign(String numAlign) { this.numAlign = numAlign; }
	public final void setDenomAlign(String denomAlign) { this.denomAlign = denomAlign; }
	public final void setLineCapMargin(String lineCapMargin) { this.lineCapMargin = lineCapMargin; }
	public final void setSpace(String space) { this.space = space; }
	public final void setBevelled(boolean bevelled) { this.bevelled = bevelled; }
	public final boolean isBevelled() { return bevelled; }
}
