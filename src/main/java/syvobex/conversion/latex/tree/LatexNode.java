package syvobex.conversion.latex.tree;

import syvobex.conversion.latex.LatexSymbolConverter;
import syvobex.conversion.style.MathStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base tree node: an element writes its text when the text is set, otherwise its children.
 */
public class LatexNode
{
    private boolean resolved = false;
    public final boolean isResolved()
    {
        return resolved;
    }
    /**
     * Marks this element as resolved; the argument is ignored.
     *
     * @param resolved ignored
     */
    public final void markResolved(boolean resolved)
    {
        // Always true; this method cannot clear the flag.
        this.resolved = true;
    }
    public void onParsed()
    {
    }
    /**
     * Builds this node from its text; subclasses do the work in onParsed.
     */
    public final void parse()
    {
        onParsed();
    }
    public LatexNode(String tagName)
    {
        this.tagName = tagName;
    }
    private String tagName;
    public final String getTagName()
    {
        return tagName;
    }
    private String text;
    public final String getText()
    {
        return text;
    }
    public final void setText(String text)
    {
        this.text = text;
    }
    private List children;
    public final List getChildren()
    {
        return children;
    }
    private MathStyle style;
    public final MathStyle getStyle()
    {
        return style;
    }
    public final void setStyle(MathStyle style)
    {
        this.style = style;
    }
    private String label;
    public final String getLabel()
    {
        return label;
    }
    public final void setLabel(String label)
    {
        this.label = label;
    }
    /**
     * Takes over the text and children of the source and copies its style.
     *
     * @param source the element to copy from
     */
    public final void copyFrom(final LatexNode source)
    {
        this.text = source.text;
        // Shares the source's child list instead of copying it, so later changes to either list
        // show in both.
        this.children = source.children;
        // This element keeps its own style object and only takes the source's values.
        this.style.copyFrom(source.style);
    }
    /**
     * Initial state shared by all constructors.
     */
    {
        // Runs before every constructor body, so style and children are never null there.
        resolved = false;
        style = new MathStyle();
        children = new ArrayList();
    }
    public String toString()
    {
        return toXml(0);
    }
    /**
     * Escapes the text of this element and all descendants.
     */
    public void normalize()
    {
        text = LatexSymbolConverter.escapeXml(text);

        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            child.normalize();
        }
    }
    public String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        result.append(indent(indent) + "<" + tagName + getMathAttributes() + ">\n");
        appendText(result, indent);
        result.append(indent(indent) + "</" + tagName + ">\n");
        return result.toString();
    }
    public String getMathAttributes()
    {
        StringBuffer result = new StringBuffer("");
        if (style.getVariant() != null)
        {
            result.append(" mathvariant='" + style.getVariant() + "'");
        }
        // A negative size means unset; zero is still written.
        if (style.getSize() >= 0)
        {
            result.append(" mathsize='" + style.getSize() + "'");
        }
        if (style.getColor() != null)
        {
            result.append(" mathcolor='" + style.getColor() + "'");
        }
        return result.toString();
    }
    /**
     * Appends the text if set, otherwise the children.
     *
     * @param result the buffer to append to
     * @param indent the indentation level of this element
     */
    public final void appendText(StringBuffer result, int indent)
    {
        if (text == null)
        {
            appendChildren(result, indent);
        } else
        {
            // The text is written on one line, one level deeper than the tag.
            result.append(indent(indent + 1) + text + "\n");
        }
    }
    public final void appendChildren(StringBuffer result, int indent)
    {
        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            result.append(child.toXml(indent + 1));
        }
    }
    /**
     * Returns four spaces per indentation level.
     *
     * @param indent the indentation level
     */
    public static String indent(int indent)
    {
        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < indent; i++)
        {
            result.append("    ");
        }
        return result.toString();
    }
    public void finish()
    {
        finishChildren();
    }
    public final void finishChildren()
    {
        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            child.finish();
        }
    }
    /**
     * Propagates the inherited variant down the tree, clearing variants on children
     * that repeat the inherited one.
     *
     * @param parentStyle the style inherited from the parent
     */
    public final void applyStyle(MathStyle parentStyle)
    {
        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            // Each child gets its own copy, so a child's variant never leaks to its siblings.
            MathStyle childStyle = parentStyle.copy();
            String parentVariant = childStyle.getVariant();
            String childVariant = child.style.getVariant();
            if (childVariant != null)
            {
                // A variant equal to the inherited one is cleared so it is not repeated in the
                // output, for example italic inside italic.
                if (childVariant.equals(parentVariant) == true)
                {
                    child.style.setVariant(null);
                } else
                {
                    childStyle.setVariant(childVariant);
                }
            }
            child.applyStyle(childStyle);
        }
    }
}
