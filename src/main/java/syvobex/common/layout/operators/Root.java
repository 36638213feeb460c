/*
 * Renders one child as a square root (msqrt) and two children as an mroot, which MathML reads as
 * base then index.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>NthRoot(Radicand)</code>.
 */
public final class Root extends AppliedOperator {
    public Root(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // Only one or two children produce output; zero, more than two, or a null list return the
        // empty string.
        if (children != null && children.size() > 0 && children.size() <= 2) {
            StringBuffer sb = new StringBuffer(ret);
            if (children.size() == 1) {
                sb.append(BorderStyle.indent(depth, indent) + "<msqrt>");
                sb.append(((MathElement)children.get(0)).toMathML(depth + 1, indent));
                sb.append(BorderStyle.indent(depth, indent) + "</msqrt>");
            } else
            if (children.size() == 2) {
                sb.append(BorderStyle.indent(depth, indent) + "<mroot>");
                // The first child becomes the radicand and the second the index, so children x and
                // 3 render the cube root of x.
                sb.append(((MathElement)children.get(0)).toMathML(depth + 1, indent));
                sb.append(((MathElement)children.get(1)).toMathML(depth + 1, indent));
                sb.append(BorderStyle.indent(depth, indent) + "</mroot>");
            }
            ret = sb.toString();
        }
        return ret;
    }
}
