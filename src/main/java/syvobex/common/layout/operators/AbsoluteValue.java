/*
 * Renders its single child between two vertical-bar operators inside an mrow.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>|Expression|</code>.
 */
public final class AbsoluteValue extends AppliedOperator {
    public AbsoluteValue(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // A null list or any child count other than exactly one returns the empty string rather
        // than partial markup.
        if (children != null && children.size() == 1) {
            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>|</mo>");
            // The child is indented at depth + 2, one level deeper than the bars beside it, so
            // indentation does not follow the tag nesting here.
            sb.append(((MathElement)children.get(0)).toMathML(depth + 2, indent));
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>|</mo>");
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");
            ret = sb.toString();
        }
        return ret;
    }
}
