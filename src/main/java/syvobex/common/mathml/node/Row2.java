package syvobex.common.mathml.node;

/**
 * Adds nothing to TableNode and exists only as its own type.
 */
public final class Row2 extends TableNode
{
	public Row2(Node parentNode)
	{
		super(parentNode);
	}
}
