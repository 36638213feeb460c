/*
 * Turns script elements into LaTeX by choosing on the element's runtime type, and turns a
 * Multiscripts element into sPre XML. Each LaTeX branch converts its parts with convertChild,
 * which runs convertNode on a copied state, trims, and adds braces where needed. Then it joins
 * them with _ and ^, \limits, \nolimits, or a brace, bar or vec command, depending on tests of the
 * base or script tokens. Most branches pad the result with a space at each end. Multiscripts
 * converts the base and the pre lists unwrapped and appends post scripts pair by pair.
 */
package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converter for Superscript elements.
 */
public final class ScriptConverter extends BaseConverter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public final String toLatex(MathElement element, ConverterState state) {
        // The branches are tested in this order, and an element matching none of them falls
        // through to the empty result at the end.
        if (element instanceof SubSuperscript) {
            SubSuperscript ou = (SubSuperscript) element;
            String b = convertChild(ou.getBase(), state);
            String o = convertChild(ou.getSuperscript(), state);
            String u = convertChild(ou.getSubscript(), state);
            // Plain _ and ^ are used when the base is a large-operator token or is not a bold
            // token; \nolimits is used only for a bold base that is not a large operator. A base x
            // with subscript i and superscript 2 gives " x_i^2 ".
            String ch = " " + b + ((MathElement.isLargeOpToken(ou.getBase()) || !MathElement.isBoldToken(ou
                .getBase())) ? "_" + u + "^" + o + " " : "\\nolimits_" + u + "^" + o + " ");

            return ch;
        } else if (element instanceof Superscript) {
            Superscript s = (Superscript) element;
            String b = convertChild(s.getBase(), state);
            String sc = convertChild(s.getScript(), state);
            // The same base test as the combined case decides between a plain ^ and \nolimits^.
            String ch = " " + b + ((MathElement.isLargeOpToken(s.getBase()) || !MathElement.isBoldToken(s.getBase())) ? "^"
                + sc + " " : "\\nolimits^" + sc + " ");

            return ch;
        } else if (element instanceof Subscript) {
            Subscript u = (Subscript) element;
            String b = convertChild(u.getBase(), state);
            String sc = convertChild(u.getScript(), state);
            String ch = " " + b + ((MathElement.isLargeOpToken(u.getBase()) || !MathElement.isBoldToken(u.getBase())) ? "_"
                + sc + " " : "\\nolimits_" + sc + " ");

            return ch;
        } else if (element instanceof Under) {
            Under pl = (Under) element;
            String base = convertChild(pl.getFirst(), state);
            String under = convertChild(pl.getSecond(), state);
            String ch;

            // Underscript
            if (MathElement.isLargeOpToken(pl.getFirst()))
                ch = " " + base + "\\limits_" + under + " ";
            else if (MathElement.hasTokenText(pl.getSecond(), "\ufe38") || MathElement.hasTokenText(pl.getSecond(), "\u23df"))
                // underbrace
                ch = " \\underbrace" + BorderStyle.wrapInBraces(base) + " ";
            else
                ch = " " + base + "_" + under + " ";

            return ch;
        } else if (element instanceof Over) {
            Over n = (Over) element;
            String base = convertChild(n.getFirstChild(), state);
            String over = convertChild(n.getSecondChild(), state);
            String ch;

            // The exact converted over text is compared before any base test, so a bar mark wins
            // even over a large-operator base; this branch adds no trailing space.
            if (("\\oline").equals(over) || ("\\textasciimacron").equals(over))
                ch = " \\bar{" + base + "}";
            else if (MathElement.isLargeOpToken(n.getFirstChild()))
                ch = " " + base + "\\limits^" + over + " ";
            else if (MathElement.hasTokenText(n.getSecondChild(), "\ufe37") || MathElement.hasTokenText(n.getSecondChild(), "\u23de"))
                // Use "\overbrace" for braces and "\vec" for arrows
                ch = " \\overbrace" + BorderStyle.wrapInBraces(base) + " ";
            else if (MathElement.hasSingleChar(n.getSecondChild(), 8407)
                || MathElement.hasSingleChar(n.getSecondChild(), 8594))
                ch = " \\vec" + BorderStyle.wrapInBraces(base) + " ";
            else
                ch = " " + base + "^" + over + " ";
            return ch;
        } else if (element instanceof UnderOver) {
            UnderOver tl = (UnderOver) element;
            String base = convertChild(tl.getFirst(), state);
            String over = convertChild(tl.getThird(), state);
            String under = convertChild(tl.getSecond(), state);
            String ch;

            // A base that is not a large operator gets the superscript before the subscript, for
            // example " x^a_b "; a large-operator base gets \limits with the subscript first.
            if (MathElement.isLargeOpToken(tl.getFirst()))
                ch = " " + base + "\\limits_" + under + "^" + over + " ";
            else
                ch = " " + base + "^" + over + "_" + under + " ";

            return ch;
        } else if (element instanceof Multiscripts) {
            Multiscripts ms = (Multiscripts) element;
            // The base and pre scripts use convertNode, so they are trimmed but not
            // brace-wrapped. Each pre list collapses into one string.
            String b = convertNode(ms.getBase(), state);
            String preSub = convertList(ms.getPreSubscripts(), state);
            String preSup = convertList(ms.getPreSuperscripts(), state);
            // \prescript is used when either pre list yields text, and the empty one stays as an
            // empty group, such as " \prescript{}{k}{X}".
            String ch;

            // Use "\prescript"
            if (preSub.length()>0 || preSup.length()>0)
                ch = " \\prescript{" + preSup + "}{" + preSub + "}{" + b + "}";
            else
                ch = " " + b;

            // The bound is the post-superscript count, and the post-subscript list is read with the
            // same index, so it must be at least as long. Entries that convert to empty text are
            // skipped.
            for (int i = 0; i < ms.getPostSuperscripts().size(); i++) {
                MathElement data1 = (MathElement) ms.getPostSubscripts().get(i);
                MathElement data2 = (MathElement) ms.getPostSuperscripts().get(i);
                String d1 = convertNode(data1, state);
                String d2 = convertNode(data2, state);

                // The superscript of each pair is appended before its subscript, and each one is
                // wrapped through wrapIfNeeded on its own.
                if (d2.length()>0)
                    ch += "^" + BorderStyle.wrapIfNeeded(d2);
                if (d1.length()>0)
                    ch += "_" + BorderStyle.wrapIfNeeded(d1);
            }

            // A single trailing space closes the whole Multiscripts result, after all the pairs.
            ch += " ";
            return ch;
        }

        // An element of any other type yields "".
        return "";
    }

    /**
     * Convert a node list to LaTeX.
     *
     * @param list
     *            the list
     * Returns:
     * the LaTeX code
     */
    private static String convertList(List list, ConverterState state) {
        // One copy is shared by every item in the list, so state that one item changes is seen by
        // the items after it but not by the caller. The copy is made even when the list is null or
        // empty.
        ConverterState s = state.copy();
        if (list == null || list.size() == 0)
            return "";

        String ch = "";

        for (int i = 0; i < list.size(); i++) {
            MathElement data = (MathElement) list.get(i);

            ch += BorderStyle.convertToLatex(data, s);
        }

        // Only the joined string is trimmed, so spaces between items stay.
        return BorderStyle.trim(ch);
    }

    /**
     * Convert a node to LaTeX.
     *
     * @param data
     *            the node
     * Returns:
     * the LaTeX code
     */
    private static String convertNode(MathElement data, ConverterState state) {
        // Each call takes its own copy, so sibling parts such as a base and its script never share
        // state changes.
        String ch = BorderStyle.convertToLatex(data, state.copy());

        ch = BorderStyle.trimLeading(ch);
        ch = BorderStyle.trimTrailing(ch);

        return ch;
    }

    /**
     * Add curly braces if required.
     */
    private String convertChild(MathElement data, ConverterState state) {
        // Adding braces comes after trimming, so the wrap test sees the bare text.
        String ch = convertNode(data, state);

        return BorderStyle.wrapIfNeeded(ch);
    }

    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(
        MathElement data,
        int tabCount,
        ConversionOptions context
    ) {
        // Only a Multiscripts element is accepted. Both pre lists must be non-empty, because only
        // element 0 of each is read.
        Multiscripts multiscripts = (Multiscripts) data;
        // The sPre block opens with sPrePr holding an empty ctrlPr, then sub, sup and e in that
        // order.
        StringBuffer buffer = new StringBuffer("");

        buffer.append(indent(tabCount)).append("<").
            append(context.getPrefix()).append("sPre>\n");
        buffer.append(indent(tabCount + 1)).append("<").
            append(context.getPrefix()).append("sPrePr>\n");
        buffer.append(indent(tabCount + 2)).append("<").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 2)).append("</").
            append(context.getPrefix()).append("ctrlPr>\n");
        buffer.append(indent(tabCount + 1)).append("</").
            append(context.getPrefix()).append("sPrePr>\n");
        // Only the first pre pair is written, and the post-script lists are not read at all, so
        // any other scripts are left out of the XML.
        MathElement sub = (MathElement) multiscripts.getPreSubscripts().get(0);
        MathElement sup = (MathElement) multiscripts.getPreSuperscripts().get(0);
        buffer.append(indent(tabCount + 1)).append("<").append(context.getPrefix()).append("sub>\n");
        buffer.append(MathMLConverter.convertNode(sub, tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").append(context.getPrefix()).append("sub>\n");
        buffer.append(indent(tabCount + 1)).append("<").append(context.getPrefix()).append("sup>\n");
        buffer.append(MathMLConverter.convertNode(sup, tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").append(context.getPrefix()).append("sup>\n");
        buffer.append(indent(tabCount + 1)).append("<").append(context.getPrefix()).append("e>\n");
        // The base goes in e, after the sub and sup children.
        buffer.append(MathMLConverter.convertNode(multiscripts.getBase(), tabCount + 2, childOptions(context)));
        buffer.append(indent(tabCount + 1)).append("</").append(context.getPrefix()).append("e>\n");
        buffer.append(indent(tabCount)).append("</").append(context.getPrefix()).append("sPre>\n");

        // Inline is switched off on the caller's options only after all three children have been
        // converted.
        context.setInline(false);

        return buffer.toString();
    }
}

/* vim: set ts=4: */
