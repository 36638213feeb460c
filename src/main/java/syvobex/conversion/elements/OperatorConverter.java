/*
 * Writes operator tokens: XML sends the operator text through TokenWriter's text overload, and
 * LaTeX pads the inherited token output with a space on each side whose first space value is above
 * 1.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.state.ConverterState;

/**
 * Converter for mo (operator) elements.
 */
public final class OperatorConverter extends TokenWriter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public final String toLatex(MathElement data, ConverterState state) {
        Operator mse = (Operator) data;
        String ch = super.toLatex(mse, state);

        // A value of 2 turns "+" into " +"; values of 1 or less add nothing, and each side is
        // checked on its own.
        if (mse.getMathStyle().getFirstLeftSpace() > 1)
            ch = " " + ch;
        if (mse.getMathStyle().getFirstRightSpace() > 1)
            ch = ch + " ";

        return ch;
    }

    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        Operator s = (Operator) data;

        return toXml(s.getText(), tabCount, context);
    }
}

/* vim: set ts=4: */
