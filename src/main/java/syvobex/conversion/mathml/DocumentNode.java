/*
 * Wraps a whole LaTeX input as the root of the MathML output. The constructor stores the input as
 * text; onParsed cuts away the \documentclass preamble and the \begin{document} and \end{document}
 * commands, keeps the class option as the document mathsize, turns paragraph breaks into \newline
 * and stores the body as one RawTextNode child. finish merges a lone unnumbered math mode child
 * into this node and gives each numbered equation the next label from the counter. hasLabeledRows
 * is set only in finish and read in toXml, so finish must run before toXml for the labeled table
 * to be written.
 */
package syvobex.conversion.mathml;

import syvobex.common.BorderStyle;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.style.EquationCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * This node represents a LaTeX document.
 */
public final class DocumentNode extends BlockNode
{
    /**
     * onParsed uses these only to locate the preamble and the body limits; the commands themselves
     * are cut away with the text around them.
     */
    private String documentClassCommand = "\\documentclass";
    private String beginDocumentCommand = "\\begin{document}";
    private String endDocumentCommand = "\\end{document}";
    /**
     * Set when at least one child is a numbered equation.
     */
    private boolean hasLabeledRows = false;
    /**
     * Created per document, so label numbering starts afresh for each DocumentNode and follows
     * child order in finish.
     */
    private EquationCounter equationCounter;
    /**
     * The mathsize taken from the document class options.
     */
    private String documentMathSize = null;
    public DocumentNode(final String input)
    {
        super("document");

        setText(input);

        equationCounter = new EquationCounter();
    }
    /**
     * Extracts the document body and stores it as a single raw text child.
     */
    @Override
    public final void onParsed()
    {
        String text = getText();

        text = BorderStyle.trimTrailing(BorderStyle.trimLeading(text));

        int documentClassIndex = text.indexOf(documentClassCommand);
        int beginIndex = text.indexOf(beginDocumentCommand);
        // The body runs from the first \begin{document} to the last \end{document}, so an earlier
        // end command inside the body does not cut it short.
        int endIndex = text.lastIndexOf(endDocumentCommand);

        // With \documentclass both the begin and the end command are required; either one missing
        // throws RuntimeException.
        if (documentClassIndex >= 0)
        {
            if (beginIndex == -1)
            {
                throw new RuntimeException("No \\begin{document} for \\documentclass");
            }
            if (endIndex == -1)
            {
                throw new RuntimeException("No \\end{document} for \\documentclass");
            }
            String documentClass = text.substring(documentClassIndex + documentClassCommand.length(), beginIndex);
            // Extract the mathsize from \documentclass[12pt]
            if (documentClass.indexOf("[") == 0)
            {
                // Options are read only when "[" comes directly after \documentclass:
                // "[12pt]{article}" gives "12pt", "{article}" or an unclosed "[" gives null, and
                // the whole bracket content is kept, so "[12pt,a4paper]" gives "12pt,a4paper".
                int startIndex = documentClass.indexOf("[");
                int stopIndex = documentClass.indexOf("]");
                if (stopIndex >= 0)
                {
                    documentClass = documentClass.substring(startIndex + 1, stopIndex);
                } else
                {
                    documentClass = null;
                }
            } else
            {
                documentClass = null;
            }
            documentMathSize = documentClass;
            text = text.substring(beginIndex + beginDocumentCommand.length(), endIndex);
        } else if (beginIndex >= 0)
        {
            if (endIndex == -1)
            {
                throw new RuntimeException("No \\end{document} for \\begin{document}");
            }
            text = text.substring(beginIndex + beginDocumentCommand.length(), endIndex);
        }

        String documentText = BorderStyle.trim(text);
        // Blank-line sequences become \newline before single newlines become spaces; in the
        // reverse order "\n\n" would already be two spaces and the paragraph break would be lost.
        documentText = BorderStyle.replaceAll(documentText, "\n\n", "\\newline");
        documentText = BorderStyle.replaceAll(documentText, "\r\r", "\\newline");
        documentText = BorderStyle.replaceAll(documentText, "\n\r\n\r", "\\newline");
        documentText = BorderStyle.replaceAll(documentText, "\r\n\r\n", "\\newline");
        documentText = BorderStyle.replaceAll(documentText, "\\\\", "\\newline");
        documentText = BorderStyle.replaceAll(documentText, "\n", " ");
        documentText = BorderStyle.replaceAll(documentText, "\t", " ");
        documentText = BorderStyle.replaceAll(documentText, "  ", " ");

        RawTextNode child = new RawTextNode();
        child.setText(documentText);
        getChildren().add(child);
        // Clearing the text makes appendText write the children instead, and leaves the body only
        // in the raw text child for the later passes.
        setText(null);
    }

    /**
     * Merges a single unlabeled math mode child into this node and assigns labels
     * to numbered equations.
     */
    @Override
    public final void finish()
    {
        final List children = getChildren();

        // A lone math mode child that is not numbered is merged into this node, so its content
        // is written without its own wrapper.
        if (children.size() == 1)
        {
            LatexNode child = (LatexNode) children.get(0);
            if (child instanceof MathModeNode)
            {
                MathModeNode mathMode = (MathModeNode) child;
                if (mathMode.isNumbered() == false)
                {
                    // copyFrom takes over the child's text, children list and style, so afterwards
                    // getChildren returns the math mode node's own list, while the removal acts on
                    // the old list held in children.
                    copyFrom(child);
                    children.remove(0);
                }
            }
        }

        // Read again because the merge may have replaced the children list.
        List currentChildren = getChildren();
        for (int i = 0; i < currentChildren.size(); i++)
        {
            LatexNode child = (LatexNode) currentChildren.get(i);
            if (child instanceof MathModeNode)
            {
                MathModeNode mathMode = (MathModeNode) child;
                if (mathMode.isNumbered() == true)
                {
                    hasLabeledRows = true;
                    // Each numbered equation takes the next label from the counter, in child
                    // order.
                    mathMode.setLabelText(equationCounter.nextLabel());
                }
            }
        }

        // Children are finished only after the labels have been assigned.
        finishChildren();
    }
    @Override
    public final String getMathAttributes()
    {
        StringBuffer result = new StringBuffer("");
        result.append(super.getMathAttributes());
        if (getStyle().getInline() != null)
        {
            // Any non-null inline value, whatever it is, is written as display='inline'.
            result.append(" display='inline'");
        }
        // Added after the inherited attributes, which can themselves contain a mathsize from the
        // style.
        result.append(documentMathSize != null ? " mathsize='" + documentMathSize + "'" : "");
        return result.toString();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        // The root element is always written as math, whatever the tag name.
        result.append(indent(indent) + "<math" + getMathAttributes() + ">\n");
        // With labeled rows the output is a table: each numbered equation gets its own
        // mlabeledtr, with the label in the first cell and the formula in the second.
        if (hasLabeledRows == true)
        {
            result.append(indent(indent + 1) + "<mtable columnalign='left'>\n");
            // mathRow collects consecutive children that are not numbered equations so they share
            // one plain row; children [A, numbered M, B] yield an mtr for A, an mlabeledtr with
            // M's label and M, then an mtr for B.
            List mathRow = new ArrayList();
            List children = getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                LatexNode child = (LatexNode) children.get(i);
                if (child instanceof MathModeNode)
                {
                    MathModeNode mathMode = (MathModeNode) child;
                    if (mathMode.isNumbered() == true)
                    {
                        // Writing the pending row first keeps the output in child order.
                        appendRow(result, indent, mathRow);
                        mathRow.clear();
                        result.append(indent(indent + 2) + "<mlabeledtr>\n");
                        result.append(indent(indent + 3) + "<mtd>\n");
                        result.append(indent(indent + 4) + mathMode.getLabelText() + "\n");
                        result.append(indent(indent + 3) + "</mtd>\n");
                        result.append(indent(indent + 3) + "<mtd>\n");
                        result.append(mathMode.toXml(indent + 4));
                        result.append(indent(indent + 3) + "</mtd>\n");
                        result.append(indent(indent + 2) + "</mlabeledtr>\n");
                    } else
                    {
                        mathRow.add(child);
                    }
                } else
                {
                    mathRow.add(child);
                }
            }
            // Writes any children left after the last numbered equation.
            appendRow(result, indent, mathRow);
            result.append(indent(indent + 1) + "</mtable>\n");
        } else
        {
            // Without numbered equations the merged text, or else the children, go directly inside
            // math.
            appendText(result, indent);
        }
        result.append(indent(indent) + "</math>\n");
        return result.toString();
    }
    /**
     * Writes the collected elements as one unlabeled table row, if there are any.
     */
    private void appendRow(StringBuffer result, int indent, List mathRow)
    {
        // An empty collection writes nothing, so consecutive numbered equations are not separated
        // by empty rows.
        if (mathRow.size() > 0)
        {
            result.append(indent(indent + 2) + "<mtr>\n");
            result.append(indent(indent + 3) + "<mtd>\n");
            for (int j = 0; j < mathRow.size(); j++)
            {
                LatexNode mathNodeElement = (LatexNode) mathRow.get(j);
                result.append(mathNodeElement.toXml(indent + 4));
            }
            result.append(indent(indent + 3) + "</mtd>\n");
            result.append(indent(indent + 2) + "</mtr>\n");
        }
    }
}
