/*
 * Renders a cs string as an ms element holding its escaped text, with no indentation and with any
 * children ignored.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;

public final class StringLiteral extends ContentElement
{

    public StringLiteral(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        return "<ms>" + getEscapedText() + "</ms>";
    }
}
