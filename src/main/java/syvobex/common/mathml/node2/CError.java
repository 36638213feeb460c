/*
 * Renders a content error element as a presentation merror. It gives nothing when there are no
 * children, the single child alone when there is one, and otherwise the first child, a colon, and
 * then the remaining children, each one indent level deeper.
 */
package syvobex.common.mathml.node2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

public final class CError extends ContentElement
{

    public CError(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
        setTagName("merror");
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        final StringBuffer stringbuffer = new StringBuffer("");
        final List myChildren;
        if ((myChildren = getChildren()).size() == 0)
        {
            return "";
        }
        stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "<merror>");
        // For example, children code, a and b give code, then a colon operator, then a and b, all
        // inside the merror.
        if (myChildren.size() != 1)
        {
            stringbuffer.append(((MathElement) myChildren.get(0)).toMathML(indentLevel + 1, isFormatted));
            stringbuffer.append(BorderStyle.indent(indentLevel + 1, isFormatted) + "<mo>:</mo>");
            for (int i = 1; i < myChildren.size(); i++)
            {
                stringbuffer.append(((MathElement) myChildren.get(i)).toMathML(indentLevel + 1, isFormatted));
            }

        }
        else
        {
            stringbuffer.append(((MathElement) myChildren.get(0)).toMathML(indentLevel + 1, isFormatted));
        }
        stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "</merror>");
        return stringbuffer.toString();
    }
}
