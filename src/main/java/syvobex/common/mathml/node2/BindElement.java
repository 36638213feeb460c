package syvobex.common.mathml.node2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * A content bind: the operator, the bound variables and the body, written in one mrow with a dot
 * before the body. A bvar is written as its content.
 */
public final class BindElement extends ContentElement
{

    public BindElement(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        final List list = getChildren();
        if (list == null || list.size() == 0)
        {
            return "";
        }
        final StringBuffer stringbuffer = new StringBuffer("");
        stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "<mrow>");
        for (int i = 0; i < list.size(); i++)
        {
            final MathElement mathElement = (MathElement) list.get(i);
            if (i == list.size() - 1 && i > 1)
            {
                stringbuffer.append(BorderStyle.indent(indentLevel + 1, isFormatted) + "<mo>.</mo>");
            }
            // a bvar is a plain element: only its variables are written
            if (mathElement.getClass() == MathElement.class)
            {
                stringbuffer.append(mathElement.childrenToMathML(indentLevel, isFormatted));
            }
            else
            {
                stringbuffer.append(mathElement.toMathML(indentLevel + 1, isFormatted));
            }
        }
        stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "</mrow>");
        return stringbuffer.toString();
    }
}
