package syvobex.conversion.latex.handler;

import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.BlockNode;
import syvobex.conversion.mathml.RawTextNode;

import java.util.List;

/**
 * Handler of text commands (\text, \textbf, \mbox ...) inside math: the argument becomes mtext.
 */
public final class LatexTextHandler {

	/** Marker that directly precedes a text command name. */
	private static String textMarker = "\\latexText";

	/** Text command names, longest first (a name must come before its prefixes). */
	private static String textNames = "|textnormal|textrm|textbf|textit|textsf|texttt|textup|text|mbox|";


	/**
	 * Retrieve the possible names.
	 */
	public static String[] getTextNames() {
		// The leading '|' yields an empty first element.
		return LatexTextHandler.textNames.split("\\|");
	}


	/**
	 * Retrieve the marker text.
	 */
	public static String getTextMarker() {
		return LatexTextHandler.textMarker;
	}


	/**
	 * Replace each marker and its argument with a text node.
	 */
	public static void applyTextCommands(LatexNode mathElement) {
		List children = mathElement.getChildren();

		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			String text = child.getText();
			if (child instanceof BlockNode && i < children.size() - 1 && text != null && text.indexOf(LatexTextHandler.textMarker) == 0) {
				String name = text.substring(LatexTextHandler.textMarker.length(), text.length());
				RawTextNode node = new RawTextNode();
				// spaces at the ends would be dropped by the token trimming of MathML
				String value = LatexTextHandler.collectText((LatexNode)children.get(i + 1));
				node.setText(value.replace(' ', '\u00A0'));
				if ("textbf".equals(name)) {
					node.getStyle().setVariant("bold");
				}
				else if ("textit".equals(name)) {
					node.getStyle().setVariant("italic");
				}
				else if ("textsf".equals(name)) {
					node.getStyle().setVariant("sans-serif");
				}
				else if ("texttt".equals(name)) {
					node.getStyle().setVariant("monospace");
				}
				else {
					node.getStyle().setVariant("normal");
				}
				children.remove(i + 1);
				children.remove(i);
				children.add(i, node);
			}
			LatexTextHandler.applyTextCommands((LatexNode)children.get(i));
		}
	}


	/**
	 * The text of a node and its descendants, in order.
	 */
	private static String collectText(LatexNode node) {
		if (node.getText() != null) {
			return node.getText();
		}
		StringBuffer result = new StringBuffer("");
		List children = node.getChildren();
		for (int i = 0; i < children.size(); i++) {
			result.append(LatexTextHandler.collectText((LatexNode)children.get(i)));
		}
		return result.toString();
	}

}
