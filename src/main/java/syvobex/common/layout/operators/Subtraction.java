/*
 * Renders exactly two children as a parenthesized difference in an mrow: an opening parenthesis,
 * the first child, a minus operator, the second child and a closing parenthesis.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>Minuend - Substrahend</code>.
 */
public final class Subtraction extends AppliedOperator {
    public Subtraction(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // Any other child count, or a null list, yields the empty string.
        if (children != null && children.size() == 2) {
            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>(</mo>");
            // Operands sit at depth + 2, one level below the operators sharing their row; children
            // a and b give ( a - b ).
            sb.append(((MathElement)children.get(0)).toMathML(depth + 2, indent));
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>-</mo>");
            sb.append(((MathElement)children.get(1)).toMathML(depth + 2, indent));
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>)</mo>");
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");
            ret = sb.toString();
        }
        return ret;
    }
}
