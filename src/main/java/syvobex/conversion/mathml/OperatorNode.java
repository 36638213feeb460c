package syvobex.conversion.mathml;

import syvobex.common.BorderStyle;

/**
 * An operator token, written as mo. The tokens "&" and "&&" also separate matrix cells.
 */
public class OperatorNode extends BlockNode
{
    public OperatorNode(final String token)
    {
        super("mo");
        setText(token);
    }
    @Override
    public String toXml(int indent)
    {
        String text = getText();
        // A bare ampersand is not valid XML text.
        if ("&".equals(text) || "&&".equals(text))
        {
            text = BorderStyle.replaceAll(text, "&", "&amp;");
        }
        return indent(indent) + "<mo" + getMathAttributes() + ">" + text + "</mo>\n";
    }
}
