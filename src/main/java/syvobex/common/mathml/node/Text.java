/*
 * A MathvariantSplitter that adds no fields or behaviour of its own.
 */
package syvobex.common.mathml.node;

public final class Text extends MathvariantSplitter {

	public Text(Node parent) {
		super(parent);
	}

}
