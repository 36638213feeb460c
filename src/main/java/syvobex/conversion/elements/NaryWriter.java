/*
 * Builds the nary XML for a SubSup that stands for a large operator with its limits and operand.
 * First comes a properties block from the label, script type and two hide flags, then sub, sup and
 * e children. Each child node is converted by MathMLConverter.convertNode two levels deeper with
 * childOptions of the caller's options, and inline is switched off on the caller's options once
 * the element is written.
 */
package syvobex.conversion.elements;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.SubSup;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;

/**
 * Converter for Nary elements.
 */
public final class NaryWriter extends BaseConverter {
    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(
        MathElement data,
        int tabCount,
        ConversionOptions context
    ) {
        // Only SubSup elements are accepted, as built by RowLineConverter.restructure.
        SubSup ss = (SubSup) data;
        StringBuffer buffer = new StringBuffer("");

        buffer.append(indent(tabCount)).append("<").
            append(context.getPrefix()).append("nary>\n");
        buffer.append(indent(tabCount + 1)).append("<").
            append(context.getPrefix()).append("naryPr>\n");

        // The chr element is left out only when the label equals the one value compared here; any
        // other label, including "", is written as chr m:val.
        if (!"\u222B".equals(ss.getLabel()))
            buffer.append(indent(tabCount + 2)).append("<").
                append(context.getPrefix()).append("chr m:val=\"").
                append(ss.getLabel()).append("\"/>\n");
        // The script type is written verbatim; RowLineConverter.restructure sets "undOvr" for
        // Under, Over and UnderOver bases, and other cases keep whatever SubSup already holds.
        buffer.append(indent(tabCount + 2)).append("<").
              append(context.getPrefix()).append("limLoc m:val=\"").
              append(ss.getScriptType()).append("\"/>\n");
        // These hide flags also pick, further down, an empty self-closed sub or sup in place of a
        // converted script, so the properties block and the children agree.
        if (ss.isSuperscriptHidden())
            buffer.append(indent(tabCount + 2)).append("<").
                  append(context.getPrefix()).append("supHide m:val=\"on\"/>\n");
        if (ss.isSubscriptHidden())
            buffer.append(indent(tabCount + 2)).append("<").
                  append(context.getPrefix()).append("subHide m:val=\"on\"/>\n");
        buffer.append(indent(tabCount + 2)).append("<").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 2)).append("</").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 1)).append("</").
            append(context.getPrefix()).append("naryPr>\n");

        // When the subscript is hidden, getSubscript is never read or converted, so an element
        // with no subscript set is never passed to convertNode.
        if (ss.isSubscriptHidden()) {
            buffer.append(indent(tabCount + 1)).
                  append("<").append(context.getPrefix()).append("sub/>\n");
        } else {
            buffer.append(indent(tabCount + 1)).
                  append("<").append(context.getPrefix()).append("sub>\n");
            buffer.append(MathMLConverter.
                convertNode((MathElement) ss.getSubscript(), tabCount + 2, childOptions(context)));
            buffer.append(indent(tabCount + 1)).
                  append("</").append(context.getPrefix()).append("sub>\n");
        }

        if (ss.isSuperscriptHidden()) {
            buffer.append(indent(tabCount + 1)).
                  append("<").append(context.getPrefix()).append("sup/>\n");
        } else {
            buffer.append(indent(tabCount + 1)).
                  append("<").append(context.getPrefix()).append("sup>\n");
            buffer.append(MathMLConverter.
                convertNode((MathElement) ss.getSuperscript(), tabCount + 2, childOptions(context)));
            buffer.append(indent(tabCount + 1)).
                  append("</").append(context.getPrefix()).append("sup>\n");
        }

        buffer.append(indent(tabCount + 1)).append("<").
              append(context.getPrefix()).append("e>\n");
        // The underscript is the operand that restructure took from the cell after the operator.
        buffer.append(MathMLConverter.
            convertNode((MathElement) ss.getUnderscript(), tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").
              append(context.getPrefix()).append("e>\n");
        buffer.append(indent(tabCount)).append("</").
              append(context.getPrefix()).append("nary>\n");

        // This runs after every child has been written, so only code that reads these options
        // after this call sees inline switched off.
        context.setInline(false);

        return buffer.toString();
    }
}

/* vim: set ts=4: */
