package syvobex.common.mathml.node;

/**
 * Adds nothing to MathvariantSplitter beyond its constructor.
 */
public final class Group extends MathvariantSplitter {

	public Group(Node parent) {
		super(parent);
	}

}
