package syvobex.conversion.latex;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LatexTables;
import syvobex.conversion.mathml.SpaceNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.RawTextNode;

import java.util.List;

/**
 * Converts LaTeX spacing commands into space nodes.
 */
public final class LatexSpaceHandler
{
    /**
     * Splits the table on every call, so each caller gets its own array.
     */
    public static String[] getSpaceNames()
    {
        return LatexTables.spaceNames.split("\\|");
    }
    /**
     * Prefix that marks a space command token.
     */
    private static String latexSpaceMarker = "\\latexSpace";
    public static String getLatexSpaceMarker()
    {
        return latexSpaceMarker;
    }
    /**
     * Replaces marked space tokens with space nodes whose width is looked up by name,
     * falling back to 1em.
     *
     * @param root the element whose children are converted recursively
     */
    public static void convertSpaceTokens(LatexNode root)
    {
        List children = root.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            LatexNode child = (LatexNode) children.get(i);
            if (child instanceof BlockNode)
            {
                String text = child.getText();
                if (text != null && text.indexOf(latexSpaceMarker) == 0)
                {
                    // The rest of the token after the marker is the space name; the marker
                    // followed by "xyz" gives the name "xyz".
                    String spaceName = text.substring(latexSpaceMarker.length(), text.length());
                    String[] spaceNames = LatexTables.spaceNames.split("\\|");
                    // Names and widths are parallel tables: the width at index j belongs to the
                    // name at index j, so both must keep the same order and count.
                    String[] spaceWidths = LatexTables.spaceWidths.split("\\|");
                    // An unknown or empty name keeps this default width.
                    String spaceWidth = "1em";
                    for (int j = 0; j < spaceNames.length; j++)
                    {
                        if (spaceName.equals(spaceNames[j]))
                        {
                            spaceWidth = spaceWidths[j];
                            break;
                        }
                    }
                    SpaceNode newChild = createSpaceNode(spaceWidth);
                    // Removing and then adding at i keeps the list length, so the loop index stays
                    // in step.
                    children.remove(i);
                    children.add(i, newChild);
                }
            }
            convertSpaceTokens(child);
        }
    }
    /**
     * Creates a space node; the width "newline" produces a line break.
     *
     * @param width the space width
     */
    private static SpaceNode createSpaceNode(String width)
    {
        boolean newLineSpace = false;
        // Only the exact width "newline" makes the node a line break.
        if ("newline".equals(width) == true)
        {
            newLineSpace = true;
        }
        return new SpaceNode(width, newLineSpace);
    }
    /**
     * Splits raw text children at space commands, inserting a space node and the
     * remaining text after each one found.
     *
     * @param root the element whose direct children are split
     */
    public static void splitOnSpaceCommands(LatexNode root)
    {
        String[] spaceCommands = LatexTables.spaceNames.split("\\|");
        String[] spaceWidths = LatexTables.spaceWidths.split("\\|");
        List children = root.getChildren();
        for (int index = 0; index < children.size(); index++)
        {
            LatexNode node = (LatexNode) children.get(index);
            if (node instanceof RawTextNode)
            {
                String text = node.getText();
                for (int i = 0; i < spaceCommands.length; i++)
                {
                    // Empty names are skipped, because "\" alone would match any backslash in the
                    // text.
                    if (spaceCommands[i].length() > 0)
                    {
                        String searchCommand = "\\" + spaceCommands[i];
                        // Only the first occurrence of each command is split here.
                        if (text.indexOf(searchCommand) >= 0)
                        {
                            int start = text.indexOf(searchCommand);
                            String before = text.substring(0, start);
                            // Skips the backslash and the name: in "a\foo b" with name "foo",
                            // start is 1 and the remainder is " b", taken from index 5.
                            String after = text.substring(start + 1 + spaceCommands[i].length(), text.length());
                            node.setText(before);
                            // Later commands are searched in the text before this one only.
                            text = before;
                            SpaceNode spaceCommand = createSpaceNode(spaceWidths[i]);
                            children.add(index + 1, spaceCommand);
                            after = BorderStyle.trim(after);
                            // A remainder that is only whitespace adds no text node.
                            if (after.length() > 0)
                            {
                                RawTextNode afterNode = new RawTextNode();
                                afterNode.setText(after);
                                // The remainder goes right after the new space node, so the outer
                                // loop reaches it later and can split it again.
                                children.add(index + 2, afterNode);
                            }
                        }
                    }
                }
            }
        }
    }
}
