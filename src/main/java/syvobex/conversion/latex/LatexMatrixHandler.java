package syvobex.conversion.latex;

import syvobex.common.BorderStyle;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.MatrixNode;

import java.util.List;

/**
 * Matrix environment handler mapping.<br>
 * In the second pass, look for '{...}' matrices in children and fill in the cell children.
 */
public final class LatexMatrixHandler {

	/** Matrix marker that directly precedes the matrix name and its T/F column spec flag. */
	private static String matrixMarker = "\\matrixLatex";
	
	/** List of Latex matrix names ("begin{name} ... end{name}"). */
	private static String matrixNames = "|array|smallmatrix|matrix|matrix*|pmatrix|pmatrix*|bmatrix|bmatrix*|Bmatrix|Bmatrix*|vmatrix|vmatrix*|Vmatrix|Vmatrix*|cases|";
	

	/**
	 * Convert matrix environments.
	 */
	public static String convertMatrices(String latexFormula) {
		String[] names = LatexMatrixHandler.matrixNames.split("\\|");
		
		// convert all matrices "begin{name} ... end{name}"
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name.length() > 0) {
				// convert "begin{x}"
				latexFormula = LatexMatrixHandler.replaceMatrixEnv(latexFormula, "begin{" + name + "}", name, true);
				// convert "end{x}"
				latexFormula = LatexMatrixHandler.replaceMatrixEnv(latexFormula, "end{" + name + "}", name, false);
			}
		}
		
		
		return latexFormula;
	}
	
	
	/**
	 * Replace the matrix environment START or END tag. Also replace square brackets with curly brackets.<br>
	 */
	private static String replaceMatrixEnv(String latexFormula, String envMarker, String matrixName, boolean isStartTag) {
		int i = -1;
		StringBuffer escapeBuffer;
		
		
		// find all "begin{env}" string (or some other delimiting tag)
		while ((i = latexFormula.indexOf("\\" + envMarker, i)) != -1) {
			// A T/F flag is appended after the environment name, and applyMatrices reads it back
			// as the last character.
			String specFlag = "F";
			
			if (matrixName.indexOf("*") >= 0) {
				// For starred environments, a bracketed option is rewritten with braces so it becomes
				// the first group. A tag at the end of the formula has no option.
				if (latexFormula.startsWith("[", i + envMarker.length() + 1)) {
					// def param exists and of the form [...]
					specFlag = "T";
					latexFormula = BorderStyle.replaceAt(latexFormula, i, "[", "{");
					latexFormula = BorderStyle.replaceAt(latexFormula, i, "]", "}");
				}
			}
			else {
				// An unstarred environment followed directly by '{' has a column spec group, as in
				// "\begin{array}{cc}".
				if (latexFormula.startsWith("{", i + envMarker.length() + 1)) {
					// first child is the alignment spec
					specFlag = "T";
				}
			}
			
			if (isStartTag) {
				// replace "begin{ccc}" with "{marker ccc F }{"
				escapeBuffer = new StringBuffer(latexFormula);
				// Example: "\begin{array}{cc}a&b\end{array}" becomes
				// "{\matrixLatexarrayT}{{cc}a&b}". The "}" from the end tag closes the group
				// opened here.
				latexFormula = escapeBuffer.replace(i, i + 1 + envMarker.length(), "{" + LatexMatrixHandler.matrixMarker + matrixName + specFlag + "}{").toString();
				// continue searching at new text position
				i = i + LatexMatrixHandler.matrixMarker.length() + matrixName.length() + 4;
			}
			else {
				// replace "end{ccc}" with "}"
				escapeBuffer = new StringBuffer(latexFormula);
				latexFormula = escapeBuffer.replace(i, i + 1 + envMarker.length(), "}").toString();
				// restart search from current position
				i = i + 1;
			}
		}
		
		return latexFormula;
	}
	
	
	
	/**
	 * Convert Latex matrix environment marker (begin{x} ... end{x}) to MathML matrix node.<br>
	 * Matrices with special params (eg 'x[ ]') are also handled.<br>
	 */
	public static void applyMatrices(LatexNode mathElement) {
		// get a list of all children
		List children = mathElement.getChildren();
		
		// search for the "begin{env}...end{env}" tags, and replace with MathML matrix
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);

			// A marker needs a following sibling, the group holding the column spec and rows.
			if (child instanceof BlockNode && i < children.size() - 1) {
				String text = child.getText();
				if (text != null && text.indexOf(LatexMatrixHandler.matrixMarker) == 0) {
					// this child is marked with the matrix flag
					String matrixType = text.substring(LatexMatrixHandler.matrixMarker.length(), text.length());
					boolean hasColumnSpec = false;
					
					// The last character is the T/F flag and the rest is the environment name:
					// "arrayT" gives "array" and "T".
					final String environment = matrixType.substring(0, matrixType.length() - 1); 
					final String specFlag = matrixType.substring(environment.length(), matrixType.length());
					if ("T".equals(specFlag)) {
						hasColumnSpec = true;
					}
					
					MatrixNode matrixNode = new MatrixNode(environment);
					
					// get the list of nodes
					LatexNode contentGroup = (LatexNode)children.get(i + 1);
					List rowChildren = contentGroup.getChildren();
		
					// the first child may be the column spec
					for (int k = 0; k < rowChildren.size(); k++) {
						LatexNode rowChild = (LatexNode)rowChildren.get(k);
						// With the flag set, the first child is taken as the column spec text. All
						// other children are added to the matrix.
						if (hasColumnSpec && k == 0) {
							// this node is the column spec
							matrixNode.setColumnSpec(rowChild.getText());
						}
						else {
							matrixNode.getChildren().add(rowChild);
						}
					}
					// A body of one text run was flattened into a childless leaf: its text is the
					// content, in an unbraced leaf so the token split puts the '&' cells beside it.
					if (rowChildren.size() == 0) {
						BlockNode body = new BlockNode("block");
						body.setText(contentGroup.getText());
						matrixNode.getChildren().add(body);
					}
					
					// replace the old nodes in the parent mathElement
					children.remove(i); // marker
					children.remove(i); // remove NodeList
					children.add(i, matrixNode); // insert Matrix
					
					// we replaced 2 nodes with 1, so check this position again
					i--;
				}
			}
		}

		
		// Recursion runs as a second pass, after every marker at this level is replaced, so the
		// new matrix nodes are descended into as well.
		children = mathElement.getChildren();
		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			// search the children of the current child
			LatexMatrixHandler.applyMatrices(child);
		}	
	}

	
}
