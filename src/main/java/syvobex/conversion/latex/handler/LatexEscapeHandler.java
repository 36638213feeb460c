package syvobex.conversion.latex.handler;

import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.OperatorNode;
import syvobex.conversion.mathml.BlockNode;

import java.util.List;

/**
 * Handler of escaped characters (\&, \%) in math: each becomes a literal operator that is
 * neither split into tokens nor taken as a matrix cell separator.
 */
public final class LatexEscapeHandler {

	/** Marker that directly precedes an escaped character. */
	private static String escapeMarker = "\\latexEscape";

	/** Escaped characters; '{', '}', '_' and '^' cannot be listed (brace and script parsing). */
	private static String escapeNames = "|&|%|";


	/**
	 * Retrieve the possible names.
	 */
	public static String[] getEscapeNames() {
		// The leading '|' yields an empty first element.
		return LatexEscapeHandler.escapeNames.split("\\|");
	}


	/**
	 * Retrieve the marker text.
	 */
	public static String getEscapeMarker() {
		return LatexEscapeHandler.escapeMarker;
	}


	/**
	 * Replace each marker leaf with its literal character.
	 */
	public static void applyEscapes(LatexNode mathElement) {
		List children = mathElement.getChildren();

		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			String text = child.getText();
			if (child instanceof BlockNode && text != null && text.indexOf(LatexEscapeHandler.escapeMarker) == 0) {
				String name = text.substring(LatexEscapeHandler.escapeMarker.length(), text.length());
				// "&amp;" is no cell separator, and the label keeps the token splitter away
				OperatorNode node = new OperatorNode("&".equals(name) ? "&amp;" : name);
				node.setLabel("ESCAPE");
				children.remove(i);
				children.add(i, node);
			}
			LatexEscapeHandler.applyEscapes((LatexNode)children.get(i));
		}
	}

}
