package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

/**
 * This class represents mi elements.
 */
public final class Identifier extends MathvariantSplitter
{
	public Identifier(Node parentNode)
	{
		super(parentNode);
	}

	@Override
	public final void applyStyle(MathMLStyle style)
	{
		//
		// A single-character identifier without a mathvariant
		// is rendered italic.
		//
		if(getAttribute("mathvariant") == null && isSingleCharacter())
		{
			// Applies only when there is no mathvariant and the child is a single one-character
			// text node. Writing the variant back as an attribute makes super.applyStyle treat it
			// as explicit.
			getStyle().setItalic(true);
			setAttribute("mathvariant", getStyle().getMathvariant());
		}

		super.applyStyle(style);
	}

	/**
	 * Whether this element has exactly one child, a text node
	 * holding a single character.
	 *
	 * @return <code>boolean</code>
	 */
	public final boolean isSingleCharacter()
	{
		// This tests only for one TextNode child holding one character: "x" gives true, "sin"
		// gives false.
		List children = getChildren();

		if(children != null && children.size() == 1)
		{
			MathElement m = (MathElement) children.get(0);

			if((m instanceof TextNode) == true)
			{
				TextNode r = (TextNode) m;

				if(r.getText().length() == 1)
				{
					return true;
				}
			}
		}

		return false;
	}
}
