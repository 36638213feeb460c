/*
 * Renders a single child after a minus operator inside an mrow, giving -x for child x.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>-Expression</code>.
 */
public final class Negation extends AppliedOperator {
    public Negation(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // Returns the empty string unless exactly one child is present.
        if (children != null && children.size() == 1) {
            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>-</mo>");
            // Here the operand sits at depth + 1, level with the minus sign, whereas AbsoluteValue
            // and Subtraction indent operands one level below their operators.
            sb.append(((MathElement)children.get(0)).toMathML(depth + 1, indent));
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");
            ret = sb.toString();
        }
        return ret;
    }
}
