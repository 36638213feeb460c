/*
 * Keeps the ci element's text in its own field, which setText and setTagName both write. It
 * renders that text escaped inside an mi element, or the children's markup when no text was set.
 */
package syvobex.common.mathml.node2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;

public final class Identifier extends ContentElement
{

    @Override
    public final void setText(final String s)
    {
        text = s;
    }

    @Override
    public final void setTagName(final String s)
    {
        text = s;
    }

    public Identifier(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        if (text == null)
        {
            return childrenToMathML(indentLevel, isFormatted);
        }
        return "<mi>" + BorderStyle.escapeAngleBrackets(text) + "</mi>";
    }

    private String text;
}
