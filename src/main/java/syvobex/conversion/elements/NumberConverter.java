package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Numeral;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converter for mn (number) elements.
 */
public final class NumberConverter extends TokenWriter {
    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        // Only Numeral elements are accepted; the numeral's text goes through TokenWriter's text
        // overload.
        Numeral r = (Numeral) data;

        return toXml(r.getText(), tabCount, context);
    }
}

/* vim: set ts=4: */
