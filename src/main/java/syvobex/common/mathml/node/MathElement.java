package syvobex.common.mathml.node;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSerializer;
import syvobex.common.MathMLStyle;
import syvobex.common.SerializerOptions;
import syvobex.common.entity.LengthUnits;
import syvobex.common.color.HexColor;

import java.util.List;

/**
 * Base class for presentation elements. It holds the resolved style,
 * the border colors and the context of an element.
 */
public class MathElement extends Node
{
	/** The mathml style for a given element */
	private MathMLStyle style = new MathMLStyle();

	/** The border colors for a given element */
	private BorderStyle colors = new BorderStyle();

	/** Element is frozen */
	private boolean frozen = false;

	/** The current context for this element */
	private MathContext context;

	/**
	 * Creates the element and copies the parent's context,
	 * if the parent has one.
	 */
	public MathElement(Node parentNode)
	{
		// The parent must be a MathElement or null, or the cast below throws ClassCastException.
		super(parentNode);

		MathElement m;

		// acquire context if parent is present
		if((m = (MathElement) parentNode) != null && m.context != null)
		{
			// The context is copied so that changes in this element do not reach the parent's
			// context.
			context = m.context.copy();
		}
		else
		{
			context = new MathContext();
		}
	}

	/**
	 * Resolve the style of this element from its attributes and the
	 * parent style, then apply it to all children.
	 *
	 * @param parentStyle
	 *            The style of the parent.
	 */
	public void applyStyle(MathMLStyle parentStyle)
	{
		//
		// set dir.
		// Check for an explicit dir value first, then use the inherited
		// value. If neither exist, use default context direction.
		//
		if(getAttribute("dir") != null)
		{
			// Precedence is the explicit attribute, then the parent style, then the context
			// default.
			style.setDir(getAttribute("dir"));
		}
		else if(parentStyle.getDir() != null)
		{
			style.setDir(parentStyle.getDir());
		}
		else
		{
			style.setDir(context.getDir());
		}

		// set mathvariant
		// Use the inherited value if there is no explicit one.
		//
		if(getAttribute("mathvariant") == null && parentStyle.getMathvariant() != null)
		{
			style.setMathvariant(parentStyle.getMathvariant());
		}
		else
		{
			// The explicit attribute wins. With neither an attribute nor an inherited value, this
			// is null and becomes "normal" below.
			style.setMathvariant(getAttribute("mathvariant"));
		}

		//
		// Use normal style if mathvariant is not found.
		//
		if(style.getMathvariant() == null)
		{
			style.setMathvariant("normal");
		}

		// set fontweight
		if(getAttribute("fontweight") != null)
		{
			if(getAttribute("fontweight").equals("bold"))
			{
				style.setBold(true);
			}
			else
			{
				// Any fontweight other than "bold" turns bold off. With no attribute, bold stays
				// as it was.
				style.setBold(false);
			}
		}

		// set fontstyle
		if(getAttribute("fontstyle") != null)
		{
			if(getAttribute("fontstyle").equals("italic"))
			{
				style.setItalic(true);
			}
			else
			{
				// Any fontstyle other than "italic" turns italic off. With no attribute, italic is
				// left untouched.
				style.setItalic(false);
			}
		}

		//
		// Set the color - either explicit or inherited.
		//
		if("transparent".equals(getAttribute("mathcolor")))
		{
			// Removing "transparent" makes the color fall back to the inherited one. The attribute
			// is gone for good afterwards.
			removeAttribute("mathcolor");
		}

		if(getAttribute("mathcolor") != null)
		{
			//
			// color attribute is set.
			//
			style.setColor(getAttribute("mathcolor"));
		}
		else if(parentStyle.getColor() != null)
		{
			//
			// color attribute is not set.
			// Use inherited value.
			//
			style.setColor(parentStyle.getColor());
		}

		//
		// If we haven't specified border colors yet, set them to the
		// element's color.
		//
		HexColor rgb = BorderStyle.parseColor(style.getColor());

		if(this.colors.getBottomColor() == null)
		{
			// Only unset sides take the element color, so explicitly set border colors survive.
			this.colors.setBottomColorValue(rgb);
		}

		if(this.colors.getLeftColor() == null)
		{
			this.colors.setLeftColorValue(rgb);
		}

		if(this.colors.getRightColor() == null)
		{
			this.colors.setRightColorValue(rgb);
		}

		if(this.colors.getTopColor() == null)
		{
			this.colors.setTopColorValue(rgb);
		}

		//
		// Set the background if one is given.
		//
		if("transparent".equals(getAttribute("mathbackground")))
		{
			// "transparent" counts as no background. The background is not inherited from the
			// parent here.
			removeAttribute("mathbackground");
		}

		if(getAttribute("mathbackground") != null)
		{
			//
			// mathbackground attribute is set.
			//
			style.setBgcolor(getAttribute("mathbackground"));
		}

		// set mathsize
		// Start from the mathsize of the parent.
		double mathsize = parentStyle.getMathsize();

		if(getAttribute("mathsize") != null)
		{
			//
			// mathsize attribute is set.
			// Apply the attribute value relative to the parent mathsize.
			//
			mathsize = LengthUnits.convertLength(getAttribute("mathsize"), mathsize);
			// The attribute is converted relative to the parent mathsize, and no minimum size
			// applies.
			style.setMathsize(mathsize);
		}
		else
		{
			//
			// mathsize attribute is not set.
			// Scale the parent size by the scriptlevel difference,
			// but not below the minimum size of the context.
			//
			int fontsize = (int) (mathsize * Math.pow(context.getScriptSizeMultiplier(), this.style.getScriptlevel()
				- parentStyle.getScriptlevel()));
			// The minimum size is converted against a base length of 8.0.
			int absoluteMin = (int) LengthUnits.convertLength(context.getScriptMinSize(), 8.0);

			//
			// Round up to the mininum size if necessary.
			//
			if(fontsize < absoluteMin)
			{
				// The clamp applies only when no mathsize attribute is given.
				fontsize = absoluteMin;
			}

			style.setMathsize(fontsize);
		}

		//
		// Propagate style to all MathElement children.
		//
		List children = super.getChildren();

		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				// Every child must be a MathElement. Children are styled after this element, so
				// they inherit the resolved values.
				MathElement m = (MathElement) children.get(i);
				m.applyStyle(style);
			}
		}
	}

	/**
	 * Alter the scriptlevel attribute and pass
	 * the change down to all children.
	 *
	 * @param adjust
	 *            The scriptlevel change.
	 */
	public final void adjustScriptLevel(int adjust)
	{
		// Adjust our scriptlevel.
		style.setScriptlevel(style.getScriptlevel() + adjust);

		// Propagate scriptlevel adjustment to all children.
		MathElement m;
		List children = getChildren();

		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				m = (MathElement) children.get(i);
				m.adjustScriptLevel(adjust);
			}
		}
	}

	/**
	 * Set the displaystyle property on this element and all children.
	 *
	 * @param state
	 *            The display style.
	 */
	public final void propagateDisplayStyle(boolean state)
	{
		// Adjust our displaystyle.
		style.setDisplaystyle(state);

		// Propagate displaystyle to all children.
		MathElement m;
		List children = getChildren();

		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				m = (MathElement) children.get(i);
				m.propagateDisplayStyle(state);
			}
		}
	}

	public final MathContext getContext()
	{
		return context;
	}

	public void setContext(MathContext context)
	{
		this.context = context;
	}

	/** The element id, kept as the node name (Row names its rows after it). */
	public final void setId(String id)
	{
		setName(id);
	}

	/** The xref attribute, kept as the node target. */
	public final void setXref(String xref)
	{
		setTarget(xref);
	}

	public final MathMLStyle getStyle()
	{
		return style;
	}

	public final void setStyle(MathMLStyle style)
	{
		this.style = style;
	}

	public final BorderStyle getColors()
	{
		return colors;
	}

	public final void setColors(BorderStyle colors)
	{
		this.colors = colors;
	}

	/**
	 * Whether this MathElement should be treated as an accent.
	 *
	 * @return <code>boolean</code>
	 */
	public boolean isAccent()
	{
		return false;
	}

	/**
	 * Whether this MathElement has movable limits.
	 *
	 * @return <code>boolean</code>
	 */
	public boolean isMovableLimits()
	{
		return false;
	}

	public final boolean isFrozen()
	{
		return frozen;
	}

	public final void freeze(boolean frozen)
	{
		this.frozen = frozen;
	}

	/**
	 * Copy the attributes, style, colors and context of this element
	 * to the destination MathElement provided.
	 *
	 * @param destination
	 *            The copy destination.
	 */
	@Override
	public final void copyTo(MathElement destination)
	{
		super.copyTo(destination);

		// The style is copied, but colors and context are shared by reference, so changing either
		// affects both elements.
		destination.style = style.getCopy();
		destination.colors = this.colors;
		// Goes through setContext so that subclasses which keep extra context copies stay in step.
		destination.setContext(context);
	}

	/**
	 * Follow single-child table nodes down to a styled token
	 * and report whether it is bold.
	 *
	 * @return <code>boolean</code>
	 */
	public static boolean isBoldToken(MathElement m)
	{
		// Descends only through Rows with exactly one child. Any other shape, or a null
		// start, gives false.
		while((m instanceof Operator) == false)
		{
			if((m instanceof Row) == false)
			{
				return false;
			}

			Row t = (Row) m;
			List children = t.getChildren();

			if(children == null || children.size() != 1)
			{
				return false;
			}

			//
			// Get first element of this node - go deeper into the element.
			//
			m = (MathElement) children.get(0);
		}

		Operator text = (Operator) m;

		// Reads the token's own math style, not this element's resolved style.
		return text.getMathStyle().isBold();
	}

	/**
	 * Follow single-child table nodes down to a styled token
	 * and report whether it is a large operator.
	 *
	 * @return <code>boolean</code>
	 */
	public static boolean isLargeOpToken(MathElement m)
	{
		while((m instanceof Operator) == false)
		{
			if((m instanceof Row) == false)
			{
				return false;
			}

			Row t = (Row) m;
			List children = t.getChildren();

			if(children == null || children.size() != 1)
			{
				return false;
			}

			//
			// Get first element of this node - go deeper into the element.
			//
			m = (MathElement) children.get(0);
		}

		Operator text = (Operator) m;

		return text.getMathStyle().isLargeOp();
	}

	/**
	 * Follow single-child table nodes down to a styled token and
	 * compare its text with the given value.
	 *
	 * @param m
	 *            The start element.
	 * @param value
	 *            The reference string.
	 * @return <code>boolean</code>
	 */
	public static boolean hasTokenText(MathElement m, String value)
	{
		while((m instanceof Operator) == false)
		{
			if((m instanceof Row) == false)
			{
				return false;
			}

			Row t = (Row) m;
			List children = t.getChildren();

			if(children == null || children.size() != 1)
			{
				return false;
			}

			m = (MathElement) children.get(0);
		}

		Operator text = (Operator) m;
		String content = text.firstText();

		// value must be non-null. A null token text gives false.
		return value.equals(content);
	}

	/**
	 * Follow single-child table nodes down to a styled token and check
	 * whether its text is exactly the given character.
	 *
	 * @return <code>boolean</code>
	 */
	public static boolean hasSingleChar(MathElement m, int value)
	{
		while((m instanceof Operator) == false)
		{
			if((m instanceof Row) == false)
			{
				return false;
			}

			Row t = (Row) m;
			List children = t.getChildren();

			if(children == null || children.size() != 1)
			{
				return false;
			}

			m = (MathElement) children.get(0);
		}

		Operator text = (Operator) m;
		String content = text.firstText();

		// Exactly one char is required, so a character outside the Basic Multilingual Plane (two
		// chars) gives false.
		if(content == null || content.length() == 0 || content.length() > 1)
		{
			return false;
		}

		char c = content.charAt(0);

		if(c != value)
		{
			return false;
		}

		return true;
	}

	@Override
	public String toString()
	{
		// Serializes the whole subtree on every call.
		return MathMLSerializer.serialize(this, SerializerOptions.DEFAULT, true);
	}
}
