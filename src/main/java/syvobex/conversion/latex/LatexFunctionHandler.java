package syvobex.conversion.latex;

import syvobex.common.entity.LatexTables;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.List;

/**
 * Function declaration handler mapping.
 */
public final class LatexFunctionHandler {

	/** Function marker that directly precedes a declared function name. */
	private static String functionMarker = "\\latexFunction";
	

	/**
	 * Retrieve the possible function names.
	 */
	public static String[] getFunctionNames() {
		// A new array is split from the comma list on every call.
		return LatexTables.functionNames.split(",");
	}

	
	/**
	 * Retrieve the function marker text.
	 */
	public static String getFunctionMarker() {
		return LatexFunctionHandler.functionMarker;
	}
	
	
	/**
	 * Apply function labels to the MathML tree.
	 */
	public static void applyFunctions(LatexNode mathElement) {
		// get a list of all children
		List children = mathElement.getChildren();
		
		// search for the tokens marked as functions
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			
			if (child instanceof BlockNode) {
				String text = child.getText();
				// The marker must start the text. The node stays in place and is relabeled as
				// FUNCTION with its marker stripped. A second pass does nothing, since the marker
				// is gone.
				if (text != null && text.indexOf(LatexFunctionHandler.functionMarker) == 0) {
					// this child is marked with the function flag
					child.setLabel("FUNCTION");
					String functionName = text.substring(LatexFunctionHandler.functionMarker.length(), text.length());
					child.setText(functionName); // the marker is removed, leaving only the function name
					child.getStyle().setVariant("normal"); // function style default is 'normal'
				}
			}
		
			// search the children of the current child
			LatexFunctionHandler.applyFunctions(child);
		}
	}
	
	
}
