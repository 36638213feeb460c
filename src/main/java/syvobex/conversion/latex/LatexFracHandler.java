package syvobex.conversion.latex;

import syvobex.conversion.mathml.FractionNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.List;

/**
 * Fraction handler mapping.
 */
public final class LatexFracHandler {

	/** Fraction marker that directly precedes a fraction name. */
	private static String fracMarker = "\\latexFrac";
	
	/** Latex fraction names. */
	private static String fracNames = "|frac|binom|sfrac|cfrac|";
	
	
	/**
	 * Retrieve the possible fraction names.
	 */
	public static String[] getFracNameList() {
		// The leading '|' yields an empty first element.
		return LatexFracHandler.fracNames.split("\\|");
	}

	/**
	 * Retrieve the fraction marker text.
	 */
	public static String getFracMarker() {
		return LatexFracHandler.fracMarker;
	}
	

	/**
	 * Replace marked fractions with fraction nodes.
	 */
	public static void applyFractions(LatexNode mathElement) {
		// get a list of all children
		List children = mathElement.getChildren();
		
		// search for the "latexFrac" tag
		LatexNode child = null;
		int i = 0;
		for (i = 0; i < children.size(); i++) {
			child = (LatexNode)children.get(i);
			// A marker needs two following siblings: the numerator, then the denominator.
			if (child instanceof BlockNode && i < children.size() - 2) {
				// numerator and denominator are the next 2 children
				String text = child.getText();
				if (text != null && text.indexOf(LatexFracHandler.fracMarker) == 0) {
					// this child is marked with the frac flag
					String fracType = text.substring(LatexFracHandler.fracMarker.length(), text.length());
					// Any other suffix, including "frac", gives a plain fraction with all three
					// flags false.
					boolean isBinom = "binom".equals(fracType);
					boolean isSfrac = "sfrac".equals(fracType);
					boolean isCfrac = "cfrac".equals(fracType);
					LatexNode num = (LatexNode)children.get(i + 1);
					LatexNode den = (LatexNode)children.get(i + 2);
					child = new FractionNode(num, den, isBinom, isSfrac, isCfrac);
					// adjust tree
					children.remove(i);
					// Three removals at index i drop the marker, numerator and denominator. The
					// fraction node then takes their place, and the recursion below descends into
					// it.
					children.remove(i);
					children.remove(i);
					children.add(i, child);
				}
			}
		
			// search the children of the current child
			LatexFracHandler.applyFractions(child);
		}
	}
	
	
}
