package syvobex.common.mathml.node;

/**
 * Adds nothing to Row and exists only as its own type.
 */
public final class ErrorElement extends Row
{
	public ErrorElement(Node parentNode)
	{
		super(parentNode);
	}
}
