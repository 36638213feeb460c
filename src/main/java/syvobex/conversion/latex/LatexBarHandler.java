package syvobex.conversion.latex;

import syvobex.conversion.mathml.BarNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.List;

/**
 * Bar handler mapping.
 */
public final class LatexBarHandler {

	/** Marker preceding each hardcoded command. */
	private static String hardcodedMarker = "\\latexHardcoded";
	
	/** List of hardcoded bar names. */
	private static String barNames = "|bar|";
	
	
	
	
	/**
	 * Retrieve the possible names.
	 */
	public static String[] getBarNameList() {
		// The leading '|' yields an empty first element.
		return LatexBarHandler.barNames.split("\\|");
	}
	
	
	/**
	 * Retrieve the hardcoded bar marker.
	 */
	public static String getHardcodedMarker() {
		return LatexBarHandler.hardcodedMarker;
	}
	

	
	/**
	 * Replace the hardcoded bar marker with a bar node over the following leaf node.
	 */
	public static void applyBars(LatexNode mathElement) {
		// get a list of all children
		List children = mathElement.getChildren();

		// search for this tag
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			
			// Applies only with a following sibling (the barred leaf), and only when the text
			// equals the marker plus "bar" exactly.
			if (i < children.size() - 1 && child instanceof BlockNode) {
				String text = child.getText();
				if (text != null && text.equals(LatexBarHandler.hardcodedMarker + "bar")) {
					// this child has the tag!
					BlockNode underNode = (BlockNode)children.get(i + 1);
					BarNode barNode = new BarNode("bar", underNode);
					// adjust tree
					children.remove(i + 1);
					// The bar node replaces the leaf. Then the marker is removed and i is stepped
					// back, so the bar node itself is recursed into.
					children.add(i + 1, barNode);
					children.remove(i);
					i--;
				}
			}
		
			// search the children of the current child
			LatexBarHandler.applyBars(child);
		}
	}
	
	
}
