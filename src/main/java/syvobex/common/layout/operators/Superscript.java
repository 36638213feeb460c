/*
 * Renders a two-child node as an msup element, the first child as base and the second as exponent,
 * each one level deeper.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>Base^Exponent</code>.
 */
public final class Superscript extends AppliedOperator {
    public Superscript(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // Any count other than two, or a null list, returns the empty string; swapping the
        // children would put the base in the exponent position.
        if (children != null && children.size() == 2) {
            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<msup>");
            sb.append(((MathElement)children.get(0)).toMathML(depth + 1, indent));
            sb.append(((MathElement)children.get(1)).toMathML(depth + 1, indent));
            sb.append(BorderStyle.indent(depth, indent) + "</msup>");
            ret = sb.toString();
        }
        return ret;
    }
}
