/*
 * Renders an argument list as MathML: an mrow holding an opening parenthesis, the children's own
 * MathML separated by comma operators, and a closing parenthesis. Each child is cast to
 * MathElement and asked to render itself two levels deeper than the mrow.
 */
package syvobex.common.layout.arguments;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.layout.operators.AppliedOperator;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing the parentheses around an argument list "( expression [, expression]...)".
 */
public final class ArgumentList extends AppliedOperator {
    public ArgumentList(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        List children = getChildren();
        StringBuffer sb = new StringBuffer("");
        sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
        sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>(</mo>");
        // A null child list still yields the bare parentheses, so two children a and b give ( a ,
        // b ) and no list gives ( ).
        if (children != null) {
            for (int i=0; i < children.size(); i++) {
                // The comma goes before every child but the first, so n children get n-1 commas.
                if (i > 0) {
                    sb.append(BorderStyle.indent(depth + 2, indent) + "<mo>,</mo>");
                }
                sb.append((((MathElement)children.get(i))).toMathML(depth + 2, indent));
            }
        }
        sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>)</mo>");
        sb.append(BorderStyle.indent(depth, indent) + "</mrow>");
        return sb.toString();
    }
}
