package syvobex.conversion.elements;

import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;

/**
 * Converter for ms (string literal) elements.
 */
public final class StringLiteralConverter extends TokenWriter {
    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        // Only StringLiteral elements are accepted; the literal's text goes through TokenWriter's text
        // overload.
        StringLiteral e = (StringLiteral) data;

        return toXml(e.getText(), tabCount, context);
    }
}

/* vim: set ts=4: */
