package syvobex.common.mathml.node;

/**
 * Has no behavior beyond MathElement and an empty flag, and exists mainly as its own type.
 */
public final class Placeholder extends MathElement
{
	/** Set for the placeholder of an element that had no children. */
	private boolean empty = false;

	public Placeholder(Node parentNode)
	{
		super(parentNode);
	}

	public final boolean isEmpty()
	{
		return empty;
	}

	public final void setEmpty(boolean empty)
	{
		this.empty = empty;
	}
}
