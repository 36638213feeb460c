/*
 * Represents a cn number whose type and base the converter sets before the number's text nodes
 * arrive. Two-part types collect a second piece of text. toMathML builds the matching layout, such
 * as a bevelled fraction for rationals or a mantissa times a power of e for e-notation.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.content.types.NumberTypes;

public final class Number extends ContentElement
{

    public Number(final MathMLSettings mathMLSettings)
    {
        // These defaults apply when the cn element has no type or base: a real number in base 10,
        // which renders as a bare mn.
        super(mathMLSettings);
        type = NumberTypes.REAL;
        base = 10;
        firstPartSet = false;
    }

    // two-part numbers keep their first text as usual and the second one separately
    @Override
    public final void setText(final String s)
    {
        // The type must already be set when text arrives. Only the first call fills the main text,
        // and each later call replaces secondPart.
        if (type == NumberTypes.E_NOTATION || type == NumberTypes.RATIONAL || type == NumberTypes.COMPLEX_CARTESIAN || type == NumberTypes.COMPLEX_POLAR)
            if (firstPartSet)
            {
                secondPart = s;
                return;
            }
            else
            {
                firstPartSet = true;
            }
        super.setText(s);
    }

    public final void setType(final int numberType)
    {
        type = numberType;
    }

    public final void setBase(final int numberBase)
    {
        base = numberBase;
    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        setTagName("mn");
        // For hex doubles, the converted form is written; the stored text stays as read.
        if (type == NumberTypes.HEX_DOUBLE)
            return formatNumber(NumberTypes.convertHexDouble(getText()));
        if (type == NumberTypes.E_NOTATION)
            return "<mrow><mn>" + getText() + "</mn><msup><mi>e</mi><mn>" + secondPart
                   + "</mn></msup></mrow>";
        if (type == NumberTypes.RATIONAL)
            return "<mfrac bevelled='true'>" + formatNumber(getText())
                   + formatNumber(secondPart) + "</mfrac>";
        if (type == NumberTypes.COMPLEX_CARTESIAN)
            return "<mrow><mn>" + getText() + "</mn><mo>+</mo><mrow><mn>" + secondPart
                   + "</mn><mi>i</mi></mrow></mrow>";
        // The value exp in the settings gives the modulus times e raised to the angle times i. Any
        // other value gives the word Polar with both parts in parentheses.
        if (type == NumberTypes.COMPLEX_POLAR)
            if ("exp".equals(getMathMLSettings().getCnPolarPres()))
                return "<mrow><mn>" + getText() + "</mn><msup><mi>e</mi><mrow><mn>" + secondPart
                       + "</mn><mi>i</mi></mrow></msup></mrow>";
            else
                return "<mrow><mtext>Polar</mtext><mfenced><mn>" + getText()
                       + "</mn><mn>" + secondPart + "</mn></mfenced></mrow>";
        return formatNumber(getText());
    }

    /**
     * A base other than 10 becomes a subscript, so text FF in base 16 shows FF with subscript 16.
     */
    private String formatNumber(final String s)
    {
        if (base == 10)
            return "<mn>" + s + "</mn>";
        else
            return "<msub><mn>" + s + "</mn><mn>" + base + "</mn></msub>";
    }

    private int type;
    private int base;
    private boolean firstPartSet;
    private String secondPart;
}
