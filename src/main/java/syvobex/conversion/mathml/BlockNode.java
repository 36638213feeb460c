package syvobex.conversion.mathml;

import syvobex.common.BorderStyle;
import syvobex.common.entity.OperatorTable;
import syvobex.conversion.latex.tree.LatexNode;

/**
 * A node of the parsed LaTeX tree. A "block" with text is one token (mn, mi or mo), a "block"
 * without text a row of its children; any other tag is written as that element.
 */
public class BlockNode extends LatexNode
{
    public BlockNode(final String tag)
    {
        super(tag);
    }
    @Override
    public String toXml(int indent)
    {
        if ("block".equals(getTagName()) == false)
        {
            return super.toXml(indent);
        }
        String text = getText();
        if (text == null)
        {
            StringBuffer result = new StringBuffer("");
            result.append(indent(indent) + "<mrow" + getMathAttributes() + ">\n");
            appendChildren(result, indent);
            result.append(indent(indent) + "</mrow>\n");
            return result.toString();
        }
        return indent(indent) + "<" + tokenTag(text) + getMathAttributes() + ">" + text + "</" + tokenTag(text) + ">\n";
    }
    /**
     * Picks the token element: mn for a number, mo for a dictionary operator, otherwise mi.
     *
     * @param text the text, already escaped by normalize
     */
    private static String tokenTag(final String text)
    {
        boolean number = text.length() > 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ((c < '0' || c > '9') && c != '.')
            {
                number = false;
            }
        }
        if (number)
        {
            return "mn";
        }
        // The text is entity-escaped by now, so an entity is decoded before the lookup.
        String value = (text.indexOf("&") == 0) ? BorderStyle.decodeEntity(text) : text;
        if (value.length() > 0 && OperatorTable.createOperator(value).isBold())
        {
            return "mo";
        }
        return "mi";
    }
}
