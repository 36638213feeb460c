/*
 * Models a content MathML apply. After parsing, the first child becomes the operator, either a
 * symbol or another apply, and the remaining children become the arguments. For a symbol operator,
 * rendering picks a layout operator class from the symbol's full URL, hands it the arguments as
 * its children and returns that operator's markup. A nested apply is written first instead,
 * followed by a row that holds the arguments in parentheses, separated by commas. When the first
 * child is neither kind, the result is an empty string.
 */
package syvobex.common.mathml.node2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;
import syvobex.common.layout.arguments.ArgumentList;
import syvobex.common.layout.operators.AbsoluteValue;
import syvobex.common.layout.operators.AppliedOperator;
import syvobex.common.layout.operators.Fraction;
import syvobex.common.layout.operators.FunctionCall;
import syvobex.common.layout.operators.Negation;
import syvobex.common.layout.operators.Root;
import syvobex.common.layout.operators.Product;
import syvobex.common.layout.operators.Subtraction;
import syvobex.common.layout.operators.Sum;
import syvobex.common.layout.operators.Superscript;

import java.util.ArrayList;
import java.util.List;

public final class Apply extends ContentElement
{

    public Apply(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
        arguments = new ArrayList();
    }

    /**
     * Meant to run once, after the converter has added every child, since each call appends the
     * arguments again. With no children, nothing is set and toMathML later returns an empty
     * string.
     */
    @Override
    public final void onParseComplete()
    {

        List list;
        if ((list = getChildren()) == null || list.size() <= 0)
        {
            return;
        }
    {
        // the first child is the operator, the rest are its arguments
        MathElement mathElement;
        if ((mathElement = (MathElement) list.get(0)) instanceof Symbol)
        {
            operator = (Symbol) list.get(0);
        }
        else if (mathElement instanceof Apply)
        {
            nestedApply = (Apply) list.get(0);
        }
    }
    // Arguments start at index 1 whatever the first child was, so they are collected even when no
    // operator was recognised, though toMathML then writes nothing.
    for (int i = 1; i < list.size(); i++)
    {
        arguments.add(list.get(i));
    }

}

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        if (operator != null)
        {
            AppliedOperator appliedOperator;
            final String url;
            // The arithmetic plus and the nostrict plus made by the converter's plus tag both map
            // to Sum. The set symbol maps to ArgumentList.
            if ("http://www.openmath.org/cd/arith1#plus".equals(url = operator.getFullUrl()))
            {
                appliedOperator = new Sum(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#times".equals(url))
            {
                appliedOperator = new Product(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#unary_minus".equals(url))
            {
                appliedOperator = new Negation(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#minus".equals(url))
            {
                appliedOperator = new Subtraction(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#divide".equals(url))
            {
                appliedOperator = new Fraction(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#power".equals(url))
            {
                appliedOperator = new Superscript(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#abs".equals(url))
            {
                appliedOperator = new AbsoluteValue(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/arith1#root".equals(url))
            {
                appliedOperator = new Root(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/set1#set".equals(url))
            {
                appliedOperator = new ArgumentList(operator.getMathMLSettings());
            }
            else if ("http://www.openmath.org/cd/nostrict#plus".equals(url))
            {
                appliedOperator = new Sum(operator.getMathMLSettings());
            }
            else
            {
                // An unmapped operator becomes a function call named by the text after the last
                // '#'. For example, .../nostrict#sin gives the name sin.
                final FunctionCall functionCall = new FunctionCall(operator.getMathMLSettings());
                final String name = url.substring(url.lastIndexOf("#") + 1, url.length());
                functionCall.setText(name);
                appliedOperator = functionCall;
            }
            if (appliedOperator == null)
            {
                return "";
            }
            // The argument list itself is handed to the operator, which is written at this apply's
            // own indent level.
            appliedOperator.setChildren(arguments);
            return appliedOperator.toMathML(indentLevel, isFormatted);
        }
        // Used when the operator is itself an application. Its markup comes first, outside the
        // row, and the arguments follow as a call on it. For example, arguments x and y give an
        // opening parenthesis, x, a comma, y and a closing parenthesis.
        if (nestedApply != null)
        {
            final StringBuffer stringbuffer;
            (stringbuffer = new StringBuffer("")).append(nestedApply.toMathML(indentLevel, isFormatted));
            // The row sits at indentLevel, its parentheses one level deeper, and the arguments and
            // commas two levels deeper.
            stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "<mrow>");
            stringbuffer.append(BorderStyle.indent(indentLevel + 1, isFormatted) + "<mo>(</mo>");
            if (arguments != null)
            {
                for (int i = 0; i < arguments.size(); i++)
                {
                    if (i > 0)
                    {
                        stringbuffer.append(BorderStyle.indent(indentLevel + 2, isFormatted) + "<mo>,</mo>");
                    }

                    stringbuffer.append(((MathElement) arguments.get(i)).toMathML(indentLevel + 2, isFormatted));
                }

            }

            stringbuffer.append(BorderStyle.indent(indentLevel + 1, isFormatted) + "<mo>)</mo>");
            stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "</mrow>");
            return stringbuffer.toString();
        }
        return "";
    }

    private Symbol operator;
    private Apply nestedApply;
    private List arguments;
}
