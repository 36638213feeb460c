/*
 * Holds one parsed MathML element: a tag name, optional text, two index-aligned lists of attribute
 * names and values, and an ordered list of child elements. It can write itself back out as MathML
 * markup. A builder creates it, fills it through initFromNode, setText and addChild, and then
 * calls onParseComplete once the children are in place. toMathML places either the text or the
 * children's markup between an opening and a closing tag. childrenToMathML recurses into each
 * child. Subclasses override setText, onParseComplete and toMathML to produce other markup.
 */
package syvobex.common.mathml;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLSettings;
import syvobex.render.MathNode;

import java.util.ArrayList;
import java.util.List;

public class MathElement {

    public MathElement(final MathMLSettings mathMLSettings) {
        this.mathMLSettings = mathMLSettings;
        // Starts empty so addChild works at once; setChildren later swaps in the given list
        // reference itself.
        children = new ArrayList();
    }

    public void setTagName(final String s) {
        tagName = s;
    }

    public final String getText() {
        return text;
    }

    public final String getEscapedText() {
        return BorderStyle.escapeAngleBrackets(text);
    }

    public void setText(final String s) {
        text = s;
    }

    public final List getChildren() {
        return children;
    }

    public final void setChildren(final List childList) {
        children = childList;
    }

    /**
     * Copies the node's name and its attributes in order, skipping null names. Both attribute
     * lists are created on the first non-null name and stay index-aligned. A repeated name is
     * appended again, so both copies are written out.
     */
    public final void initFromNode(final MathNode mathNode) {
        tagName = mathNode.getName();
        final String names[];
        final int i = (names = mathNode.getAttributeNames()).length;
        for (int j = 0; j < i; j++) {
            final String name = names[j];
            final String value = mathNode.getAttribute(name);
            if (name != null) {
                if (attributeNames == null) {
                    attributeNames = new ArrayList();
                    attributeValues = new ArrayList();
                }
                // an attribute without a value drops an earlier one of the same name
                if (value == null) {
                    removeAttribute(name);
                } else {
                    attributeNames.add(name);
                    attributeValues.add(value);
                }
            }
        }
    }

    /**
     * Only the first entry with a matching name is removed, from both lists at the same index, so
     * they stay aligned.
     */
    private void removeAttribute(final String name) {
        if (name == null) {
            return;
        }
        if (attributeNames == null) {
            return;
        }
        for (int i = 0; i < attributeNames.size(); i++)
            if (name.equals(attributeNames.get(i))) {
                attributeNames.remove(i);
                attributeValues.remove(i);
                return;
            }

    }

    /**
     * Hook run after every child has been added; the base element does nothing here.
     */
    public void onParseComplete() {
    }

    public final void addChild(final MathElement mathElement) {
        children.add(mathElement);
    }

    /**
     * With no text, the opening tag, the children's markup and the closing tag follow one another.
     * With text, the escaped text sits inline and no children are written. A space always follows
     * the tag name and each attribute pair, so tag foo with attribute a set to 1 opens with foo, a
     * space, a="1", and another space before the closing bracket.
     */
    public String toMathML(final int indentLevel, final boolean isFormatted) {
        final StringBuffer stringbuffer = new StringBuffer("");
        if (text == null)
            stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "<"
                                + tagName + " " + attributesToString()
                                + BorderStyle.appendNewlineIf(">", isFormatted) + childrenToMathML(indentLevel, isFormatted)
                                + "</" + tagName + BorderStyle.appendNewlineIf(">", isFormatted));
        else
            stringbuffer.append(BorderStyle.indent(indentLevel, isFormatted) + "<"
                                + tagName + " " + attributesToString() + ">" + getEscapedText() + "</"
                                + tagName + BorderStyle.appendNewlineIf(">", isFormatted));
        return stringbuffer.toString();
    }

    /**
     * Each pair is followed by a space. Values go through BorderStyle.replace with a double quote and
     * &quot;, and a value that comes back null is left out.
     */
    private String attributesToString() {
        final StringBuffer stringbuffer = new StringBuffer("");
        // The attribute lists exist only after initFromNode met a non-null name; otherwise the
        // result is an empty string.
        if (attributeNames != null) {
            for (int i = 0; i < attributeNames.size(); i++) {
                final String name = (String) attributeNames.get(i);
                final String value = BorderStyle.replace((String) attributeValues.get(i), "\"", "&quot;");
                if (value != null)
                    stringbuffer.append(name + "=\"" + value + "\" ");
            }

        }
        return stringbuffer.toString();
    }

    /**
     * Each child is written at indentLevel + 1, in list order. Entries are cast to MathElement, so
     * the list must hold only elements.
     */
    public final String childrenToMathML(final int indentLevel, final boolean isFormatted) {
        final StringBuffer stringbuffer = new StringBuffer("");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                final MathElement mathElement = (MathElement) children
                        .get(i);
                stringbuffer.append(mathElement.toMathML(indentLevel + 1,
                                                         isFormatted));
            }

        }
        return stringbuffer.toString();
    }

    public final MathMLSettings getMathMLSettings() {
        return mathMLSettings;
    }

    private String tagName;
    private String text;
    private List attributeNames;
    private List attributeValues;
    private List children;
    private MathMLSettings mathMLSettings;

}
