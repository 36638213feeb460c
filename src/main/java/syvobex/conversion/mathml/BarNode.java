package syvobex.conversion.mathml;

import syvobex.conversion.latex.tree.LatexNode;

/**
 * \bar or \overline: the base with an overline accent above (mover); the mark is a child so
 * normalize escapes it.
 */
public class BarNode extends BlockNode
{
    public BarNode(final String name, final LatexNode base)
    {
        super("mover");
        getChildren().add(base);
        getChildren().add(new OperatorNode("\u203E"));
    }
    @Override
    public String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        result.append(indent(indent) + "<mover accent='true'" + getMathAttributes() + ">\n");
        appendChildren(result, indent);
        result.append(indent(indent) + "</mover>\n");
        return result.toString();
    }
}
