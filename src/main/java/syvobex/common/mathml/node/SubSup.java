/*
 * Holds a script type, a label, and subscript, superscript and underscript nodes, all as plain
 * state behind accessors; only the subscript and superscript have hidden flags. The script nodes
 * are kept apart from the child list, so setting one neither adds it as a child nor changes its
 * parent.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

/**
 * An element with a script type, a label and up to three scripts.
 */
public final class SubSup extends MathElement
{
	/**
	 * With the label defaulting to the empty string, both getters return non-null until a setter
	 * is passed null.
	 */
	private String scriptType = "subSup";

	/**
	 * The label for this subsup.
	 */
	private String label = "";

	/**
	 * The subscript.
	 */
	private Node subscript = null;

	/**
	 * Whether the subscript is hidden.
	 */
	private boolean subscriptHidden = false;

	/** The superscript. */
	private Node superscript;

	/**
	 * Whether the superscript is hidden.
	 */
	private boolean superscriptHidden = false;

	/**
	 * The underscript.
	 */
	private Node underscript = null;

	public SubSup(Node parentNode)
	{
		super(parentNode);
	}

	/**
	 * Adds nothing to the inherited styling, and the script fields are not read here.
	 */
	@Override
	public final void applyStyle(MathMLStyle style)
	{
		super.applyStyle(style);
	}

	public final String getScriptType()
	{
		return scriptType;
	}

	public final void setScriptType(String scriptType)
	{
		this.scriptType = scriptType;
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final Node getSubscript()
	{
		return subscript;
	}

	public final void setSubscript(Node subscript)
	{
		this.subscript = subscript;
	}

	public final boolean isSubscriptHidden()
	{
		return subscriptHidden;
	}

	/**
	 * Sets the flag only; the subscript node itself is kept.
	 */
	public final void markSubscriptHidden(boolean state)
	{
		this.subscriptHidden = state;
	}

	public final Node getSuperscript()
	{
		return superscript;
	}

	public final void setSuperscript(Node superscript)
	{
		this.superscript = superscript;
	}

	public final boolean isSuperscriptHidden()
	{
		return superscriptHidden;
	}

	public final void markSuperscriptHidden(boolean state)
	{
		this.superscriptHidden = state;
	}

	public final Node getUnderscript()
	{
		return underscript;
	}

	public final void setUnderscript(Node underscript)
	{
		this.underscript = underscript;
	}
}
