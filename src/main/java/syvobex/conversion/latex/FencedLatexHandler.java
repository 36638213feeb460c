package syvobex.conversion.latex;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LatexTables;
import syvobex.conversion.mathml.GroupNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.List;

/**
 * Class that handles Latex left and right fences.
 * Each fence is replaced with a marked group, and the marked nodes are later turned into a fenced node.
 *
 */
public final class FencedLatexHandler {

	/** Token preceding each fence. */
	private static String fencedMarker = "\\fencedLatex";

	
	/**
	 * Process Latex fences. A left fence becomes {markerFence}{ and a right fence becomes }{markerFence}.
	 */
	public static String processFences(String latexFormula) {
		// Every fence name is handled once for \left and once for \right. Empty list entries are
		// skipped.
		String[] fences = LatexTables.fenceNames.split(",");
		for (int i = 0; i < fences.length; i++) {
			String fence = fences[i];
			if (fence.length() > 0) {
				latexFormula = FencedLatexHandler.replaceFence(latexFormula, "left" + fence, fence, true);
				latexFormula = FencedLatexHandler.replaceFence(latexFormula, "right" + fence, fence, false);
			}
		}
		
		return latexFormula;
	}
	
	
	
	/**
	 * Fence replacer. Replace each left or right fence with its marked form.
	 */
	private static String replaceFence(String latexFormula, String fenceString, String fence, boolean isLeftFence) {
		StringBuffer escapeBuffer;
		
		// careful about '\{' and '\}'
		int i = -1;
		while ((i = latexFormula.indexOf("\\" + fenceString, i)) != -1) {
			// map '\{' to 'F1' and '\}' to 'F2'
			if (fence.equals("\\{")) {
				fence = "F1";
			} 
			else if (fence.equals("\\}")) {
				fence = "F2";
			}
			else {
				// replace '\' with '?' so '\' does not interfere
				fence = BorderStyle.replaceAll(fence, "\\", "?");
			}
			
			if (isLeftFence) {
				// open a group after the left fence marker
				escapeBuffer = new StringBuffer(latexFormula);
				// Example: "\left(" becomes "{\fencedLatex(}{", which opens the group holding the
				// fenced content.
				latexFormula = escapeBuffer.replace(i, i + 1 + fenceString.length(), "{" + FencedLatexHandler.fencedMarker + fence + "}{").toString();
			}
			else {
				// close the group before the right fence marker
				escapeBuffer = new StringBuffer(latexFormula);
				// Example: "\right)" becomes "}{\fencedLatex)}", which closes that group and adds
				// the right marker.
				latexFormula = escapeBuffer.replace(i, i + 1 + fenceString.length(), "}{" + FencedLatexHandler.fencedMarker + fence + "}").toString();
			}
			
			// Both replacements insert the marker, the fence and three brace characters, so the
			// search resumes right after them.
			i = i + FencedLatexHandler.fencedMarker.length() + fence.length() + 3;
		}

		return latexFormula;
	}
	
	
	
	
	/**
	 * Process the marked left and right fences of each LEAF node and create a fenced node.
	 */
	public static void buildFences(LatexNode mathNode) {
		// get a list of all children
		List children = mathNode.getChildren();
		
		// search for the "fencedLatex" tags in leaf nodes
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			// A marker needs two following siblings: the content group and the right-fence marker
			// leaf.
			if (child instanceof BlockNode && i < children.size() - 2) {
				String text = child.getText();
				if (text != null && text.indexOf(FencedLatexHandler.fencedMarker) == 0) {
					// this child is marked
					LatexNode fencedContent = null;
					if (i + 1< children.size()) {
						fencedContent = (LatexNode)children.get(i + 1);
					}
					LatexNode rightFence = null;
					if (i + 2 < children.size()) {
						rightFence = (LatexNode)children.get(i + 2);
					}
					
					// read the fence chars from the marked nodes
					String leftFenceChar = FencedLatexHandler.fenceContent(child);
					// The right fence is read from the third node. The group between the markers
					// becomes the only child of the fenced node.
					String rightFenceChar = FencedLatexHandler.fenceContent(rightFence);
					
					// structure the fence by getting the next or next-next elements
					GroupNode newNode = new GroupNode(leftFenceChar, rightFenceChar);
					List newNodeChildren = newNode.getChildren();
							
					// replace the tag node with the fence node
					newNodeChildren.add(fencedContent);
					// All removals use index i because the list shifts down after each one. The
					// fenced node then takes the marker's place.
					children.remove(i); // marker
					if (fencedContent != null) {
						children.remove(i);
					}
					if (rightFence != null) {
						children.remove(i);
					}
					children.add(i, newNode);
				}
			}
			
			// search the children of the current child
			// fetching the child again because it might have been replaced
			FencedLatexHandler.buildFences((LatexNode)children.get(i));
		}

	}
	
	
	
	/**
	 * Get the left or right fence character from the leaf node. Eg '(', ']', '}', ''.
	 */
	private static String fenceContent(LatexNode fenceNode) {
		// A missing node gives an empty fence.
		if (fenceNode == null) {
			return "";
		}
		
		String content = fenceNode.getText();
		// The marker prefix is cut off, leaving only the encoded fence.
		content = content.substring(FencedLatexHandler.fencedMarker.length(), content.length());
		
		// '\{' saved as 'F1' and '\}' as 'F2'
		if (content.equals("F1")) {
			content = "\\{";
		}
		else if (content.equals("F2")) {
			content = "\\}";
		}
		// return '?' to '\'
		content = BorderStyle.replaceAll(content, "?", "\\");
		
		// map the fence to its Latex form
		String fenceNames[] = LatexTables.fenceNames.split(",");
		// fenceSymbols is parallel to fenceNames. A fence not in the list maps to "".
		String fenceLatex[] = LatexTables.fenceSymbols.split(",");
		for (int i = 0; i < fenceNames.length; i++) {
			String fence = fenceNames[i];
			if (fence.length() > 0) {
				if (content.equals(fence)) {
					return fenceLatex[i];
				}
			}
		}
		
		return "";
	}
	
}
