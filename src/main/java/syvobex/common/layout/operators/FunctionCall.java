/*
 * Renders a named call as an mrow holding the stored text in mtext, an opening parenthesis, the
 * comma-separated children and a closing parenthesis. The text must be set through setText before
 * rendering, since toMathML reads the field as it stands.
 */
package syvobex.common.layout.operators;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

/**
 * Layout node representing <code>F(Expression List)</code>.
 */
public final class FunctionCall extends AppliedOperator {
    /**
     * Set only through setText; if it was never set, string concatenation writes it as null.
     */
    private String text;

    public FunctionCall(MathMLSettings settings) {
        super(settings);
    }

    @Override
    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final String toMathML(int depth, boolean indent) {
        String ret = "";
        List children = getChildren();
        // A call with no arguments, or a null list, renders as the empty string, so even the name
        // is dropped.
        if (children != null && children.size() != 0) {

            StringBuffer sb = new StringBuffer(ret);
            sb.append(BorderStyle.indent(depth, indent) + "<mrow>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mtext>" + text + "</mtext>");
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>(</mo>");
            if (children != null) {
                for (int i=0; i < children.size(); i++) {
                    // Commas sit only between arguments: three children f, g, h give ( f , g , h
                    // ).
                    if (i > 0) {
                        sb.append(BorderStyle.indent(depth + 2, indent) + "<mo>,</mo>");
                    }
                    sb.append((((MathElement)children.get(i))).toMathML(depth + 2,
                                                                        indent));
                }
            }
            sb.append(BorderStyle.indent(depth + 1, indent) + "<mo>)</mo>");
            sb.append(BorderStyle.indent(depth, indent) + "</mrow>");

            ret = sb.toString();
        }
        return ret;
    }
}
