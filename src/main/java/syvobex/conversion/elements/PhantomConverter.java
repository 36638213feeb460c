/*
 * Puts the children's LaTeX, as DefaultConverter produces it, inside \phantom{...}, with spaces
 * trimmed from both ends first.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.conversion.state.ConverterState;
import syvobex.common.mathml.node.MathElement;

/**
 * Converter for Phantom elements.
 */
public final class PhantomConverter extends DefaultConverter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public final String toLatex(MathElement data, ConverterState state) {
        String ch = super.toLatex(data, state);
        // Trimming keeps the padding that child converters add from ending up inside the braces.
        ch = BorderStyle.trimLeading(ch);
        ch = BorderStyle.trimTrailing(ch);

        return "\\phantom{" + ch + "}";
    }
}

/* vim: set ts=4: */
