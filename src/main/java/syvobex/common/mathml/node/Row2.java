package syvobex.common.mathml.node;

/**
 * Adds nothing to Row and exists only as its own type.
 */
public final class Row2 extends Row
{
	public Row2(Node parentNode)
	{
		super(parentNode);
	}
}
