package syvobex.common.mathml.node;

/**
 * Has no behavior beyond MathElement and exists only as its own type.
 */
public final class Placeholder extends MathElement
{
	public Placeholder(Node parentNode)
	{
		super(parentNode);
	}
}
