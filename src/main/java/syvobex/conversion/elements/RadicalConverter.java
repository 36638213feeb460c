/*
 * Writes a root with an explicit degree, as LaTeX and as XML. In both outputs the second child is
 * the degree and the first child is the radicand. LaTeX trims both parts and always emits the
 * bracketed degree. XML writes radPr with an empty ctrlPr, then deg, then e, and afterwards
 * switches inline off on the caller's options.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.MathElement;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

/**
 * Converter for Radical elements.
 */
public final class RadicalConverter extends BaseConverter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public final String toLatex(MathElement data, ConverterState state) {
        Root e = (Root) data;
        // The degree is the second child, so a degree "3" and a radicand "x" give \sqrt[3]{x};
        // when the degree converts to empty text, the result is \sqrt[]{x}.
        String degree = BorderStyle.convertToLatex(e.getSecondChild(), state);
        degree = BorderStyle.trimLeading(degree);
        degree = BorderStyle.trimTrailing(degree);
        String radicand = BorderStyle.convertToLatex(e.getFirstChild(), state);
        radicand = BorderStyle.trimLeading(radicand);
        radicand = BorderStyle.trimTrailing(radicand);

        return "\\sqrt[" + degree + "]{" + radicand + "}";
    }

    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        // Only Root elements are accepted. The order radPr, deg, e is fixed, with an empty
        // ctrlPr inside radPr.
        Root e = (Root) data;
        // The XML order is deg followed by e, so the second child is converted before the first,
        // which is the reverse of the tree's child order.
        StringBuffer buffer = new StringBuffer("");

        buffer.append(indent(tabCount)).append("<").
            append(context.getPrefix()).append("rad>\n");
        buffer.append(indent(tabCount + 1)).append("<").
            append(context.getPrefix()).append("radPr>\n");
        buffer.append(indent(tabCount + 2)).append("<").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 2)).append("</").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 1)).append("</").
            append(context.getPrefix()).append("radPr>\n");
        buffer.append(indent(tabCount + 1)).append("<").
            append(context.getPrefix()).append("deg>\n");
        buffer.append(MathMLConverter.
            convertNode(e.getSecondChild(), tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").
            append(context.getPrefix()).append("deg>\n");
        buffer.append(indent(tabCount + 1)).append("<").
            append(context.getPrefix()).append("e>\n");
        buffer.append(MathMLConverter.
            convertNode(e.getFirstChild(), tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").
            append(context.getPrefix()).append("e>\n");
        buffer.append(indent(tabCount)).append("</").
            append(context.getPrefix()).append("rad>\n");

        // Inline is switched off only after both children have been converted.
        context.setInline(false);

        return buffer.toString();
    }
}

/* vim: set ts=4: */
