package syvobex.common.mathml.node;

/**
 * An mphantom: takes the space of its content, which is not drawn.
 */
public final class Phantom extends Row
{
	public Phantom(Node parentNode)
	{
		super(parentNode);
	}
}
