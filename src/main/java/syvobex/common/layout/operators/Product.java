/*
 * Renders its children side by side in an mrow with no operator between them, so the factors
 * appear juxtaposed.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>Expressions List...Expression</code>.
 */
public final class Product extends AppliedOperator {
    public Product(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // A null or empty list gives the empty string.
        if (children != null && children.size() != 0) {
            // A single factor is returned as its own MathML at the current depth with no mrow
            // wrapper, so one child a renders exactly as a would alone.
            if (children.size() == 1) {
                return ((MathElement)children.get(0)).toMathML(depth, indent);
            }

            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            if (children != null) {
                for (int i=0; i < children.size(); i++) {

                    // Factors a, b, c become one mrow holding a, b and c in order, each one level
                    // deeper than the row.
                    sb.append(((MathElement)children.get(i)).toMathML(depth + 1, indent));
                }
            }
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");
            ret = sb.toString();
        }
        return ret;
    }
}
