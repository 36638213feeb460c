package syvobex.common;

import syvobex.common.mathml.node.*;

import java.util.List;

/**
 * Writes an element tree back out as presentation MathML, the reverse of the parser's tag to class
 * map. The node attributes are written as they are (empty ones left out), a TextNode as its text, and the Line children
 * of a Row as their content. Elements added while styling (fences, quotes, placeholders)
 * are written too.
 */
public final class MathMLSerializer {

    private MathMLSerializer() {
    }

    /**
     * Returns the MathML of the element and its subtree. A formatted result puts every element
     * that is not a token on a line of its own, indented by the options' indent per level.
     */
    public static String serialize(final MathElement element, final SerializerOptions options, final boolean formatted) {
        final StringBuffer sb = new StringBuffer();
        write(element, options, formatted, 0, sb);
        return sb.toString();
    }

    private static void write(final MathElement element, final SerializerOptions options, final boolean formatted,
                              final int level, final StringBuffer sb) {
        if (element == null) {
            return;
        }
        if (element instanceof TextNode) {
            sb.append(BorderStyle.escapeXml(((TextNode) element).getText()));
            return;
        }
        final String tag = tagOf(element);
        // a table line and the scripts frame of a long division are written as their content
        if (tag == null) {
            writeChildren(element, options, formatted, level, sb);
            return;
        }
        if (formatted && sb.length() > 0) {
            sb.append('\n');
        }
        if (formatted) {
            for (int i = 0; i < level; i++) {
                sb.append(options.getIndent());
            }
        }
        sb.append('<').append(tag);
        final String[] names = element.getAttributeNames();
        for (int i = 0; i < names.length; i++) {
            // the parser gives every element a style attribute, mostly empty
            if (element.getAttribute(names[i]).length() == 0) {
                continue;
            }
            sb.append(' ').append(names[i]).append("=\"").append(BorderStyle.escapeXml(element.getAttribute(names[i]))).append('"');
        }
        final List children = element.getChildren();
        if (children == null || children.size() == 0) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        final int start = sb.length();
        writeChildren(element, options, formatted, level + 1, sb);
        // tokens (text only) stay on one line
        if (formatted && sb.indexOf("\n", start) >= 0) {
            sb.append('\n');
            for (int i = 0; i < level; i++) {
                sb.append(options.getIndent());
            }
        }
        sb.append("</").append(tag).append('>');
    }

    private static void writeChildren(final MathElement element, final SerializerOptions options, final boolean formatted,
                                      final int level, final StringBuffer sb) {
        // the label cell of an mlabeledtr is kept apart from the other cells
        if (element instanceof LabeledTableRow) {
            write(((LabeledTableRow) element).getLabelCell(), options, formatted, level, sb);
        }
        final List children = element.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                write((MathElement) children.get(i), options, formatted, level, sb);
            }
        }
    }

    /**
     * The tag of the element's class; subclasses are tested before their base classes. Null for
     * content that has no tag of its own.
     */
    private static String tagOf(final MathElement e) {
        if (e instanceof Line) return null;
        if (e instanceof Stack && e.getParent() instanceof LongDiv) return null;
        if (e instanceof MathRoot) return "math";
        if (e instanceof Style) return "mstyle";
        if (e instanceof TableCell) return "mtd";
        if (e instanceof Fenced) return "mfenced";
        if (e instanceof Enclose) return "menclose";
        if (e instanceof Sqrt) return "msqrt";
        if (e instanceof ErrorElement) return "merror";
        if (e instanceof PaddedNode) return "mpadded";
        if (e instanceof Phantom) return "mphantom";
        if (e instanceof Carry) return "mscarry";
        if (e instanceof Row) return "mrow";
        if (e instanceof Space) return "mspace";
        if (e instanceof Operator || e instanceof LinebreakElement) return "mo";
        if (e instanceof Identifier) return "mi";
        if (e instanceof Numeral) return "mn";
        if (e instanceof StringLiteral) return "ms";
        if (e instanceof MathvariantSplitter) return "mtext";
        if (e instanceof Glyph) return "mglyph";
        if (e instanceof Fraction) return "mfrac";
        if (e instanceof Root) return "mroot";
        if (e instanceof Subscript) return "msub";
        if (e instanceof Superscript) return "msup";
        if (e instanceof SubSuperscript || e instanceof SubSup) return "msubsup";
        if (e instanceof Under) return "munder";
        if (e instanceof Over) return "mover";
        if (e instanceof UnderOver) return "munderover";
        if (e instanceof Multiscripts) return "mmultiscripts";
        if (e instanceof PreScripts) return "mprescripts";
        if (e instanceof Table) return "mtable";
        if (e instanceof LabeledTableRow) return "mlabeledtr";
        if (e instanceof TableRow) return "mtr";
        if (e instanceof AlignGroup) return "maligngroup";
        if (e instanceof AlignMark) return "malignmark";
        if (e instanceof Stack) return "mstack";
        if (e instanceof LongDiv) return "mlongdiv";
        if (e instanceof StackGroup) return "msgroup";
        if (e instanceof Carries) return "mscarries";
        if (e instanceof StackRow) return "msrow";
        if (e instanceof StackLine) return "msline";
        if (e instanceof Placeholder) return "none";
        if (e instanceof Action) return "maction";
        return "mrow";
    }
}
