package syvobex.common.mathml.node;

/**
 * The mprescripts marker of an mmultiscripts: script pairs after it are prescripts.
 */
public final class PreScripts extends MathElement
{
	public PreScripts(Node parentNode)
	{
		super(parentNode);
	}
}
