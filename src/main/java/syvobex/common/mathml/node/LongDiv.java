package syvobex.common.mathml.node;

import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;

/**
 * An element with a base, scripts and an optional pattern.
 * <p>
 * The first child becomes the base. Further children go either
 * directly into this element or into the scripts frame, depending
 * on the pattern.
 */
public final class LongDiv extends MathElement
{
	/** The pattern (longdivstyle) for this long division. */
	private String pattern;

	/** The base for this long division. */
	private MathElement base;

	/** The first script in a long division. */
	private MathElement script;

	/** The stack holding the scripts of a long division. */
	private Stack scripts = new Stack(this);

	/**
	 * Creates the long division and adds the scripts stack as its first child.
	 */
	public LongDiv(Node parent)
	{
		super(parent);

		// The frame is added through super.addChild so that the override does not take it as the
		// base. This makes the frame always child 0 and the base child 1.
		super.addChild(scripts);
	}

	@Override
	public final void addChild(Node child)
	{
		// The first added child becomes the base, the second becomes the script, and any later
		// child goes into the scripts frame.
		if(this.base == null)
		{
			this.base = (MathElement) child;

			super.addChild(this.base);
		}
		else if(this.script == null)
		{
			this.script = (MathElement) child;

			// With no pattern, or a top pattern, the script goes into the frame. Any other pattern
			// makes it a direct child after the base.
			if(pattern == null || "lefttop".equals(pattern) || "righttop".equals(pattern))
			{
				//
				// Without a pattern, or with a top pattern, the script
				// goes into the scripts frame.
				//
				scripts.addChild(child);
				scripts.setHasScript(true);
			}
			else
			{
				super.addChild(this.script);
			}
		}
		else
		{
			// The third and later children go into the frame whatever the pattern is.
			scripts.addChild(child);
		}
	}

	//
	// Override methods from MathElement.
	//
	@Override
	public final void setContext(MathContext context)
	{
		super.setContext(context);
		// Keeps the scripts frame on the same context as this element.
		this.scripts.setContext(context);
	}

	@Override
	public final void applyStyle(MathMLStyle style)
	{
		//
		// Insert any predetermined delimiters for this pattern.
		//
		if("left/\\right".equals(pattern))
		{
			// Delimiters are appended after the existing children, in the order given.
			addDelimiter("/");
			addDelimiter("\\");
		}
		else if("left)(right".equals(pattern))
		{
			addDelimiter(")");
			addDelimiter("(");
		}
		else if(":right=right".equals(pattern))
		{
			addDelimiter(":");
			addDelimiter("=");
		}

		super.applyStyle(style);
	}

	private void addDelimiter(String delimiter)
	{
		TextNode t = MathMLParser.createToken(this, delimiter);
		t.freeze(true);

		// super.addChild bypasses the base and script assignment in the override.
		super.addChild(t);
	}

	public final String getPattern()
	{
		return pattern;
	}

	public final String getAlign()
	{
		return scripts.getAlign();
	}

	public final String getStackAlign()
	{
		return scripts.getStackAlign();
	}

	// the mlongdiv attributes go to the scripts frame; longdivstyle is the pattern
	public final void setAlign(String align) { scripts.setAlign(align); }
	public final void setStackAlign(String stackAlign) { scripts.setStackAlign(stackAlign); }
	public final String getCharAlign() { return scripts.getCharAlign(); }
	public final void setCharAlign(String charAlign) { scripts.setCharAlign(charAlign); }
	public final String getCharSpacing() { return scripts.getCharSpacing(); }
	public final void setCharSpacing(String charSpacing) { scripts.setCharSpacing(charSpacing); }
	public final String getRowSpacing() { return scripts.getRowSpacing(); }
	public final void setRowSpacing(String rowSpacing) { scripts.setRowSpacing(rowSpacing); }
	public final void setLongDivStyle(String longDivStyle) { pattern = longDivStyle; }
}
