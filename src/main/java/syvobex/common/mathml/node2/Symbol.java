/*
 * Names a content symbol by a base URL, a content dictionary name and a symbol name. Text content
 * sets the symbol name, and rendering shows only that name as mtext.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;

public final class Symbol extends ContentElement
{

    /**
     * An unset dictionary name is concatenated as the word null, so the URL then matches none of
     * the operators that Apply maps.
     */
    public final String getFullUrl()
    {
        return cdBaseUrl + "/" + cdName + "#" + symbolName;
    }

    public final void setCdName(final String s)
    {
        cdName = s;
    }

    public final void setSymbolName(final String s)
    {
        symbolName = s;
    }

    @Override
    public final void setText(final String s)
    {
        symbolName = s;
    }

    public Symbol(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
        unusedField = null;
        cdBaseUrl = "http://www.openmath.org/cd";
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        final String url = getFullUrl();
        final String name = url.substring(url.lastIndexOf("#") + 1, url.length());
        return "<mtext>" + name + "</mtext>";
    }

    private String unusedField;
    private String cdBaseUrl;
    private String cdName;
    private String symbolName;
}
