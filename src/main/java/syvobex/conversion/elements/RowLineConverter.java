package syvobex.conversion.elements;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.SubSup;
import syvobex.common.mathml.node.Line;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.conversion.core.ConversionOptions;
import syvobex.conversion.core.MathMLConverter;
import syvobex.conversion.state.ConverterState;

import java.util.List;

/**
 * Converter for TableRow elements, the lines of a row.
 */
public final class RowLineConverter extends BaseConverter {
    /**
     * Convert to LaTeX.
     */
    @Override
    public final String toLatex(MathElement data, ConverterState state) {
        // The LaTeX path does not restructure; only toXml rewrites the cells.
        return BorderStyle.convertChildren(data, state);
    }

    /**
     * Convert to XML.
     */
    @Override
    public final String toXml(MathElement data, int tabCount,
        ConversionOptions context) {
        Line d = (Line) data;
        // This mutates the row's cell list in place, so the node tree stays changed and the counts
        // below are after restructuring.
        this.restructure(d);
        StringBuffer buffer = new StringBuffer("");
        List list = d.getCells();

        // A single cell is written bare. Several cells in an inline context are written side by
        // side. An empty row writes nothing.
        if (list.size() == 1) {
            buffer.append(MathMLConverter.
                convertNode((MathElement) list.get(0), tabCount, childOptions(context)));
        } else if (list.size() > 1 && context.isInline()) {
            for (int i = 0; i < list.size(); i++) {
                buffer.append(MathMLConverter.
                    convertNode((MathElement) list.get(i), tabCount, childOptions(context)));
            }
        } else if (list.size() > 1) {
            buffer.append(indent(tabCount)).
                  append("<").append(context.getPrefix()).append("e>\n");
            // Setting inline on a copy makes nested multi-cell rows skip their own e wrapper; the
            // caller's options stay as they are.
            ConversionOptions inner = childOptions(context);
            inner.setInline(true);

            for (int i = 0; i < list.size(); i++) {
                buffer.append(MathMLConverter.
                    convertNode((MathElement) list.get(i), tabCount + 1, childOptions(inner)));
            }

            buffer.append(indent(tabCount)).
                  append("</").append(context.getPrefix()).append("e>\n");
        }

        return buffer.toString();
    }

    /**
     * Restructure interpreted elements into SubSup elements.
     * @param elem the element
     */
    private void restructure(Line elem) {
        List list = elem.getCells();

        for (int i = 0; i < list.size(); i++) {
            MathElement chld = (MathElement) list.get(i);

            // Only cells whose innermost base is display-mode text are replaced. A bare
            // Operator qualifies too and gets both script flags set.
            if ((chld instanceof Operator ||
                chld instanceof SubSuperscript ||
                chld instanceof Subscript || chld instanceof Superscript ||
                chld instanceof UnderOver ||
                chld instanceof Under || chld instanceof Over) &&
                hasLargeOperatorBase(chld)) {
                SubSup subSup = new SubSup(chld.getParent());

                subSup.setLabel(extractBaseText(chld));

                // Other element kinds keep SubSup's own script type.
                if (chld instanceof UnderOver || chld instanceof Under ||
                    chld instanceof Over)
                    subSup.setScriptType("undOvr");

                if (!(chld instanceof SubSuperscript) && !(chld instanceof Superscript) &&
                    !(chld instanceof UnderOver) &&
                    !(chld instanceof Over))
                    // this element type carries no superscript
                    subSup.markSuperscriptHidden(true);

                if (!(chld instanceof SubSuperscript) && !(chld instanceof Subscript) &&
                    !(chld instanceof UnderOver) &&
                    !(chld instanceof Under))
                    // this element type carries no subscript
                    subSup.markSubscriptHidden(true);

                // set SubSup's fields using the base element's
                // subscript/superscript values as appropriate

                if (chld instanceof SubSuperscript)
                    subSup.setSuperscript(((SubSuperscript) chld).getSuperscript());
                else if (chld instanceof Superscript)
                    subSup.setSuperscript(((Superscript) chld).getScript());
                else if (chld instanceof UnderOver)
                    subSup.setSuperscript(((UnderOver) chld).getThird());
                else if (chld instanceof Over)
                    subSup.setSuperscript(((Over) chld).getSecondChild());

                if (chld instanceof SubSuperscript)
                    subSup.setSubscript(((SubSuperscript) chld).getSubscript());
                else if (chld instanceof Subscript)
                    subSup.setSubscript(((Subscript) chld).getScript());
                else if (chld instanceof UnderOver)
                    subSup.setSubscript(((UnderOver) chld).getSecond());
                else if (chld instanceof Under)
                    subSup.setSubscript(((Under) chld).getSecond());

                // The following cell becomes the operand and is removed; an operator in the last
                // cell gets no underscript.
                if (i < list.size() - 1) {
                    // the operand is taken from the following element
                    subSup.setUnderscript((MathElement) list.get(i + 1));
                    list.remove(i + 1);
                }

                // After the replacement, the whole row is rescanned by recursion, and the loop
                // then continues over the updated list.
                list.remove(i);
                list.add(i, subSup);

                // Restart
                restructure(elem);
            }
        }
    }

    /**
     * Get the text on the leaf element.
     * @param e the element
     * Returns:
     * the text on the leaf element
     */
    private static String extractBaseText(MathElement e) {
        MathElement n = e;

        // This walk matches hasLargeOperatorBase; both must list the same node types. Any other node type
        // gives "".
        while (!(n instanceof Operator)) {
            if (n instanceof SubSuperscript)
                n = ((SubSuperscript) n).getBase();
            else if (n instanceof Subscript)
                n = ((Subscript) n).getBase();
            else if (n instanceof Superscript)
                n = ((Superscript) n).getBase();
            else if (n instanceof UnderOver)
                n = ((UnderOver) n).getFirst();
            else if (n instanceof Under)
                n = ((Under) n).getFirst();
            else if (n instanceof Over)
                n = ((Over) n).getFirstChild();
            else
                return "";
        }

        return ((Operator) n).getText();
    }

    /**
     * Whether the innermost base token is in display mode.
     * @param elem the element
     * Returns:
     * the leaf element's display mode flag, false if there is no such leaf
     */
    private static boolean hasLargeOperatorBase(MathElement elem) {
        MathElement n = elem;

        // Any node type outside this walk gives false, so that cell is left unchanged.
        while (!(n instanceof Operator)) {
            if (n instanceof SubSuperscript)
                n = ((SubSuperscript) n).getBase();
            else if (n instanceof Subscript)
                n = ((Subscript) n).getBase();
            else if (n instanceof Superscript)
                n = ((Superscript) n).getBase();
            else if (n instanceof UnderOver)
                n = ((UnderOver) n).getFirst();
            else if (n instanceof Under)
                n = ((Under) n).getFirst();
            else if (n instanceof Over)
                n = ((Over) n).getFirstChild();
            else
                return false;
        }

        return ((Operator) n).isLargeOp();
    }
}

/* vim: set ts=4: */
