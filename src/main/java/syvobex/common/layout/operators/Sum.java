/*
 * Renders its children as a parenthesized sum in an mrow, with a plus operator between each pair.
 * A lone child is passed through unwrapped.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>Augend + Addend + ...</code>.
 */
public final class Sum extends AppliedOperator {
    public Sum(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // Null or empty lists give the empty string.
        if (children != null && children.size() != 0) {
            if (children.size() == 1) {
                // One child renders at the caller's depth with no parentheses, so a one-term sum
                // is indistinguishable from the term itself.
                return ((MathElement)children.get(0)).toMathML(depth, indent);
            }

            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>(</mo>");
            if (children != null) {
                for (int i=0; i < children.size(); i++) {
                    // Plus signs go before every child but the first: a, b, c give ( a + b + c ),
                    // so n children yield n-1 operators.
                    if (i > 0) {
                        sb.append(BorderStyle.indent(depth + 2, indent) + "<mo>+</mo>");
                    }
                    sb.append(((MathElement)children.get(i)).toMathML(depth + 2, indent));
                }
            }
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>)</mo>");
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");

            ret = sb.toString();
        }
        return ret;
    }
}
