package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with a base followed by pairs of scripts.
 *
 * @see LongDiv
 */
public final class Multiscripts extends MathElement
{
	private List preSuperscripts = new ArrayList();

	private List preSubscripts = new ArrayList();

	private MathElement base = null;

	private List postSuperscripts = new ArrayList();

	private List postSubscripts = new ArrayList();

	/**
	 * The line shift for the subscripts of this multiscript.
	 */
	private String subscriptShift;

	/**
	 * The line shift for the superscripts of this multiscript.
	 */
	private String superscriptShift;

	/**
	 * The settings' subscript position for this multiscript.
	 */
	private String subscriptPosition;

	/**
	 * The settings' superscript position for this multiscript.
	 */
	private String superscriptPosition;

	public Multiscripts(Node parentNode)
	{
		super(parentNode);
	}

	//
	// Override methods from MathElement.
	//
	@Override
	public final void applyStyle(MathMLStyle style)
	{
		//
		// The first child is the base. The remaining children are
		// script pairs; a PreScripts separates the two groups of pairs.
		//
		List children = getChildren();

		// With no children, this returns before super.applyStyle, so no style is resolved and the
		// script lists stay empty.
		if(children == null || children.size() == 0)
		{
			//
			// There are no children - return
			//
			return;
		}

		// Child 0 is always the base and is excluded from the script pairs.
		base = (MathElement) children.get(0);

		boolean metPlaceholder = false;

		//
		// Start with the second argument.
		//
		for(int i = 1; i < children.size(); i++)
		{
			MathElement next;

			if((next = (MathElement) children.get(i)) instanceof PreScripts)
			{
				// Pairs before the PreScripts go to the post lists, and pairs after it go to the
				// pre lists.
				metPlaceholder = true;

				continue;
			}

			MathElement subscript = (MathElement) children.get(i);

			i++;

			// Scripts are taken in pairs, subscript first. An odd number of scripts makes get
			// throw.
			MathElement superscript = (MathElement) children.get(i);

			if(metPlaceholder == false)
			{
				postSubscripts.add(subscript);
				postSuperscripts.add(superscript);
			}
			else
			{
				// For example, [b, x, y, none, p, q] gives post x under y and pre p under q.
				preSubscripts.add(subscript);
				preSuperscripts.add(superscript);
			}
		}

		for(int i = 1; i < children.size(); i++)
		{
			//
			// Move each script one scriptlevel deeper and
			// turn off displaystyle for all script elements.
			//
			MathElement m = (MathElement) children.get(i);
			// Every child after the base, including the PreScripts, goes one level deeper. This
			// happens before super.applyStyle so sizes scale.
			m.adjustScriptLevel(1);
			m.propagateDisplayStyle(false);
		}

		//
		// Now apply the style normally.
		//
		super.applyStyle(style);
	}

	public final List getPreSuperscripts()
	{
		return preSuperscripts;
	}

	public final List getPreSubscripts()
	{
		return preSubscripts;
	}

	public final MathElement getBase()
	{
		return base;
	}

	public final List getPostSuperscripts()
	{
		return postSuperscripts;
	}

	public final List getPostSubscripts()
	{
		return postSubscripts;
	}

	public final String getSuperscriptShift()
	{
		return superscriptShift;
	}

	public final String getSubscriptShift()
	{
		return subscriptShift;
	}

	public final String getSubscriptPosition()
	{
		return subscriptPosition;
	}

	public final String getSuperscriptPosition()
	{
		return superscriptPosition;
	}

	// the parser's names: the shift attributes and the settings' script positions
	public final void setSubscriptShift(String shift)
	{
		this.subscriptShift = shift;
	}

	public final void setSuperscriptShift(String shift)
	{
		this.superscriptShift = shift;
	}

	public final void setSubscriptPosition(String position)
	{
		this.subscriptPosition = position;
	}

	public final void setSuperscriptPosition(String position)
	{
		this.superscriptPosition = position;
	}
}
