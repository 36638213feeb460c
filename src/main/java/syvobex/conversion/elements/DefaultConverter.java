package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

/**
 * Context for Degenerate conversion.
 */
public class DefaultConverter extends BaseConverter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public String toLatex(MathElement data, ConverterState state) {
        // This delegates to the toLatex overload that takes the text precomputed by
        // BorderStyle.convertChildren.
        return toLatex(data, BorderStyle.convertChildren(data, state));
    }

    /**
     * Convert to XML.
     */
    @Override
    public String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        // This element adds no wrapper of its own; only its children are written.
        return MathMLConverter.convertChildren(data, tabCount, context);
    }
}

/* vim: set ts=4: */
