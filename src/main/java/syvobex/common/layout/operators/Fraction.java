/*
 * Renders a two-child node as an mfrac element, with the first child as numerator and the second
 * as denominator, each one level deeper.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>(Numerator)/(Denominator)</code>.
 */
public final class Fraction extends AppliedOperator {
    public Fraction(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // With a null list or any count other than two the result is the empty string; order
        // matters because mfrac reads its first child as the numerator.
        if (children != null && children.size() == 2) {
            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mfrac>");
            sb.append(((MathElement)children.get(0)).toMathML(depth + 1, indent));
            sb.append(((MathElement)children.get(1)).toMathML(depth + 1, indent));
            sb.append(BorderStyle.indent(depth, indent) + "</mfrac>");
            ret = sb.toString();
        }
        return ret;
    }
}
