/*
 * Turns marker leaves in a parsed Latex tree into style settings on their neighbours. applyStyles
 * walks each child list, and a leaf whose text begins with the style marker is removed. The name
 * after the marker picks a variant for the node that followed it. For textcolor, the following
 * node's text becomes the color of the node after it, and that color node is removed too. Every
 * child is then searched recursively, so nested groups are handled in the same pass.
 */
package syvobex.conversion.latex;

import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.List;

/**
 * Mathematical style handler mapping.<br>
 *
 */
public final class LatexStyleHandler {
	
	/** Style marker that directly precedes a style name. */
	private static String styleMarker = "\\latexStyle";
	
	/** Latex style names. */
	private static String styleNames = "|mathnormal|mathrm|mathit|mathbfup|mathbf|mathbi|mathsfbi|mathsfb|mathsfi|mathsf|mathtt|mathfrakb|mathfrak|mathcalb|mathcal|mathbbbi|mathbbb|mathbbi|mathbb|mathscrb|mathscr|textcolor|emph|";
	
	
	/**
	 * Retrieve the possible style names.
	 */
	public static String[] getStyleNameList() {
		// The leading '|' makes the first entry an empty string, while split drops the trailing
		// empty entry.
		return LatexStyleHandler.styleNames.split("\\|");
	}

	
	/**
	 * Retrieve the style marker text.
	 */
	public static String getStyleMarker() {
		return LatexStyleHandler.styleMarker;
	}
	
	
	/**
	 * Apply styles back to the MathML tree.
	 */
	public static void applyStyles(LatexNode mathElement) {
		// get a list of all children
		List children = mathElement.getChildren();
		
		// search for the "latexStyle" tags
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			// Both neighbours are read before any removal, so they still refer to the nodes that
			// followed the marker after the list shifts.
			LatexNode nextChild = null;
			if (i + 1 < children.size()) {
				nextChild = (LatexNode)children.get(i + 1);
			}
			LatexNode nextNextChild = null;
			if (i + 2 < children.size()) {
				nextNextChild = (LatexNode)children.get(i + 2);
			}
			
			if (child instanceof BlockNode) {
				String text = child.getText();
				if (text != null && text.indexOf(LatexStyleHandler.styleMarker) == 0) {
					// this child is marked with the style flag
					String styleName = text.substring(LatexStyleHandler.styleMarker.length(), text.length());
					// remove from the tree
					children.remove(i);
					// Stepping back makes the loop look at index i again, which now holds the node
					// that followed the marker; for [marker, x, y] the next pass sees x.
					i--;
					if (nextChild != null) {
						// A name with no branch below, such as textcolor, leaves the next node's
						// variant unchanged.
						if ("mathnormal".equals(styleName) || "mathrm".equals(styleName)) {
							// latex default style
							nextChild.getStyle().setVariant("normal");
						}
						else if ("mathit".equals(styleName)) {
							nextChild.getStyle().setVariant("italic");
						}
						else if ("mathbfup".equals(styleName) || "mathbf".equals(styleName) || "emph".equals(styleName)) {
							nextChild.getStyle().setVariant("bold");
						}
						else if ("mathbi".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-italic");
						}
						else if ("mathsf".equals(styleName)) {
							nextChild.getStyle().setVariant("sans-serif");
						}
						else if ("mathsfb".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-sans-serif");
						}
						else if ("mathsfi".equals(styleName)) {
							nextChild.getStyle().setVariant("sans-serif-italic");
						}
						else if ("mathsfbi".equals(styleName)) {
							nextChild.getStyle().setVariant("sans-serif-bold-italic");
						}
						else if ("mathbb".equals(styleName)) {
							nextChild.getStyle().setVariant("double-struck");
						}
						else if ("mathbbb".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-double-struck");
						}
						else if ("mathbbi".equals(styleName)) {
							nextChild.getStyle().setVariant("double-struck-italic");
						}
						else if ("mathbbbi".equals(styleName)) {
							nextChild.getStyle().setVariant("double-struck-bold-italic");
						}
						else if ("mathfrak".equals(styleName)) {
							nextChild.getStyle().setVariant("fraktur");
						}
						else if ("mathfrakb".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-fraktur");
						}
						else if ("mathcal".equals(styleName)) {
							nextChild.getStyle().setVariant("script");
						}
						else if ("mathscr".equals(styleName)) {
							nextChild.getStyle().setVariant("script");
						}
						else if ("mathcalb".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-script");
						}
						else if ("mathscrb".equals(styleName)) {
							nextChild.getStyle().setVariant("bold-script");
						}
						else if ("mathtt".equals(styleName)) {
							nextChild.getStyle().setVariant("monospace");
						}
					}
					
					if (nextNextChild != null) {
						if ("textcolor".equals(styleName)) {
							// After the marker removal and the decrement, i + 1 is the color
							// node's index: [marker, c, x] becomes [c, x] and then [x], with x
							// colored by the text of c.
							nextNextChild.getStyle().setColor(nextChild.getText());
							// remove from tree
							children.remove(i + 1);
						}
					}
				}
			}
		
			// search the children of the current child
			LatexStyleHandler.applyStyles(child);
		}
	}
	
	
}
