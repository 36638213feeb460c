package syvobex.conversion.elements;

import syvobex.common.mathml.node.Fence;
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
        // Only Fence elements are accepted; the fence's text goes through TokenWriter's text
        // overload.
        Fence e = (Fence) data;

        return toXml(e.getText(), tabCount, context);
    }
}

/* vim: set ts=4: */
