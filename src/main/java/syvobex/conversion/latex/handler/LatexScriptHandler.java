/*
 * Turns LaTeX script notation into ScriptNode elements by rewriting children lists in place.
 * applyScripts works on the text of math mode children, bracing the single characters on each side
 * of "_" and "^". groupScripts and convertPrescripts walk the tree recursively and replace runs of
 * sibling nodes: a base, an operator node and its operand become one ScriptNode. Marker tokens,
 * whose text is subSupMarker followed by a name such as "limits", "prescript" or "bar", choose the
 * limits mode or supply prescripts. After each replacement the loop index is moved back so that a
 * following operator sees the new ScriptNode as its left neighbour, which lets chained scripts
 * gather on one base.
 */
package syvobex.conversion.latex.handler;

import syvobex.common.BorderStyle;
import syvobex.conversion.mathml.OperatorNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.MathModeNode;
import syvobex.conversion.mathml.ScriptNode;

import java.util.List;

/**
 * Converts LaTeX subscript, superscript and prescript notation into script elements.
 */
public final class LatexScriptHandler
{
    /**
     * Splitting this on "|" gives four entries with an empty first one, because String.split keeps
     * leading empty strings and drops trailing ones.
     */
    private static String limitOperators = "|nolimits|limits|prescript|";
    public static String[] getLimitOperators()
    {
        return limitOperators.split("\\|");
    }
    /**
     * Prefix that marks a limits or prescript command token.
     */
    private static String subSupMarker = "\\latexSubSup";
    public static String getSubSupMarker()
    {
        return subSupMarker;
    }
    /**
     * Braces the operands of "_" and "^" in the text of direct math mode children.
     *
     * @param root the element whose direct children are processed
     */
    public static void applyScripts(LatexNode root)
    {
        List children = root.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            if (child instanceof MathModeNode)
            {
                String text = child.getText();
                // "_" is braced before "^", so "x_a^b" becomes "{x}_{a}^b" after the first pass;
                // in the second pass the left neighbour of "^" is "}" and is left alone, giving
                // "{x}_{a}^{b}".
                text = joinScripts(text, "_");
                text = joinScripts(text, "^");
                child.setText(text);
            }
        }
    }
    /**
     * Removes the whitespace around each occurrence of the operator and wraps the single
     * characters on both sides of it in braces.
     *
     * @param text the text to process
     * @param operator the script operator
     */
    private static String joinScripts(String text, String operator)
    {
        // A negative start index makes indexOf search from position 0, so the first pass covers
        // the whole text.
        int searchStart = -1;
        while (true)
        {
            final int location = text.indexOf(operator, searchStart);
            if (location == -1)
            {
                break;
            }

            String before = text.substring(0, location);
            // The operand text starts at location + 1, which assumes a one-character operator.
            String after = text.substring(location + 1, text.length());

            // Trimming both pieces removes the spaces around the operator, so "x _ 2" becomes
            // "x_2" before bracing and ends as "{x}_{2}"; whitespace at the very start and end of
            // the whole text is removed as well.
            before = BorderStyle.trimTrailing(BorderStyle.trimLeading(before));
            after = BorderStyle.trimTrailing(BorderStyle.trimLeading(after));

            text = before + operator + after;
            int operatorIndex = before.length();
            // Only the one character next to the operator is braced, so "ab_cd" becomes
            // "a{b}_{c}d"; a left neighbour of "}" is taken as an already braced group and kept.
            if (operatorIndex > 0)
            {
                char leftChar = text.charAt(operatorIndex - 1);
                if (leftChar != '}')
                {
                    text = text.substring(0, operatorIndex - 1) + "{" + leftChar + "}" + text.substring(operatorIndex, text.length());
                    // Moves past the two inserted braces so operatorIndex points at the operator
                    // again.
                    operatorIndex += 2;
                }
            }
            // Skipped when the operator is the last character, so a trailing operator gets no
            // right operand.
            if (operatorIndex < text.length() - 1)
            {
                char rightChar = text.charAt(operatorIndex + 1);
                if (rightChar != '{')
                {
                    text =
                        text.substring(0, operatorIndex + 1) +
                            "{" +
                            rightChar +
                            "}" +
                            text.substring(operatorIndex + 2, text.length());
                }
            }

            // Searching resumes just after the operator, so each occurrence is processed once.
            searchStart = operatorIndex + operator.length();
        }
        return text;
    }
    /**
     * Replaces "_" and "^" leaf nodes and their neighbours with script elements.
     *
     * @param root the element whose children are processed recursively
     */
    public static void groupScripts(LatexNode root)
    {
        List children = root.getChildren();
        for (int index = 0; index < children.size(); index++)
        {
            LatexNode child = (LatexNode) children.get(index);
            // The operator needs a neighbour on both sides; a "_" or "^" that is the first or last
            // child stays in place.
            if (index > 0 && index < children.size() - 1 && child instanceof BlockNode)
            {
                String text = child.getText();
                if (text != null && ("_".equals(text) == true || "^".equals(text) == true))
                {
                    LatexNode before = (LatexNode) children.get(index - 1);
                    LatexNode after = (LatexNode) children.get(index + 1);

                    ScriptNode script;
                    // Removing the higher position first keeps index pointing at the operator for
                    // the second removal.
                    children.remove(index + 1);
                    children.remove(index);
                    // A ScriptNode on the left comes from an earlier operator, so for the siblings
                    // x, "_", a, "^", b both the sub and the sup are added to the same element.
                    if (before instanceof ScriptNode)
                    {
                        script = (ScriptNode) before;
                    } else
                    {
                        // A preceding marker token sets the limits mode of the following base
                        String limits = null;
                        if (before.getText() != null
                            && before.getText().indexOf(subSupMarker) == 0
                            && index > 1)
                        {
                            String markerText = before.getText();
                            limits = markerText.substring(subSupMarker.length(), markerText.length());
                            // With a marker the base sits two places left of the operator: in
                            // [base, marker, "_", a] the operator is at index 2 and the base is
                            // taken from position 0.
                            before = (LatexNode) children.get(index - 2);
                        }
                        script = new ScriptNode(before);
                        script.setLimitsMode(limits);
                        // The node at index - 1 (the base, or the marker when one was found) is
                        // replaced by the script; with a marker the base at index - 2 is then
                        // dropped, so [base, marker, "_", a] collapses to [script].
                        children.remove(index - 1);
                        children.add(index - 1, script);
                        if (limits != null)
                        {
                            children.remove(index - 2);
                        }
                    }
                    if ("_".equals(text) == true)
                    {
                        script.addSub(after);
                    } else
                    {
                        script.addSup(after);
                    }
                    // Stepping back two places makes the next iteration land on the script when
                    // there was no marker, or just after it when there was; either way a following
                    // operator finds the script as its left neighbour.
                    index -= 2;
                }
            }

            groupScripts(child);
        }
    }
    /**
     * Converts prescript and bar marker tokens into script elements.
     *
     * @param root the element whose children are processed recursively
     */
    public static void convertPrescripts(LatexNode root)
    {
        List children = root.getChildren();
        for (int index = 0; index < children.size(); index++)
        {
            LatexNode child = (LatexNode) children.get(index);
            // A bar needs one following node, the base.
            if (index < children.size() - 1 && child instanceof BlockNode)
            {
                String text = child.getText();
                if (text != null)
                {
                    // A prescript marker needs three following nodes, read in order as
                    // pre-superscript, pre-subscript and base.
                    if (text.equals(subSupMarker + "prescript") == true && index < children.size() - 3)
                    {
                        // These casts throw ClassCastException unless all three nodes are BlockNode
                        // instances.
                        BlockNode preSup = (BlockNode) children.get(index + 1);
                        BlockNode preSub = (BlockNode) children.get(index + 2);
                        BlockNode base = (BlockNode) children.get(index + 3);
                        final ScriptNode script;
                        // An existing ScriptNode is reused, so prescripts are added to a base that
                        // already carries scripts.
                        if (base instanceof ScriptNode)
                        {
                            script = (ScriptNode) base;
                        } else
                        {
                            script = new ScriptNode(base);
                            children.remove(index + 3);
                            children.add(index + 3, script);
                        }
                        // Removed from the highest position down so each index still names the
                        // intended node; [marker, p, q, x] ends as a single script for x with
                        // presub q and presup p, standing where the marker was.
                        children.remove(index + 2);
                        children.remove(index + 1);
                        children.remove(index);

                        script.addPreSub(preSub);
                        script.addPreSup(preSup);

                        // Stepping back one lets the loop revisit this position, which now holds
                        // the script.
                        index--;
                    } else if (text.equals(subSupMarker + "bar") == true)
                    {
                        // The bar marker wraps only the one following node, sets limits mode on it
                        // and adds the overline operator as its superscript.
                        BlockNode base = (BlockNode) children.get(index + 1);
                        final ScriptNode script = new ScriptNode(base);
                        script.setLimitsMode("limits");
                        children.remove(index + 1);
                        children.add(index + 1, script);
                        children.remove(index);
                        OperatorNode node = new OperatorNode(BorderStyle.decodeEntity("&oline;"));
                        script.addSup(node);
                        index--;
                    }
                }
            }
            convertPrescripts(child);
        }
    }
}
