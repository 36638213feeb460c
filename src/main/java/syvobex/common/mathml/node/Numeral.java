/*
 * Adds no fields or methods to MathvariantSplitter, only a constructor that passes the parent on.
 */
package syvobex.common.mathml.node;

public final class Numeral extends MathvariantSplitter
{
	public Numeral(Node parentNode)
	{
		super(parentNode);
	}
}
