package syvobex.conversion.latex.handler;

import syvobex.conversion.latex.tree.LatexNode;
import syvobex.conversion.mathml.BarNode;
import syvobex.conversion.mathml.BlockNode;

import java.util.List;

/**
 * Handler of \sqrt (with an optional [index]), \phantom and \overline.
 */
public final class LatexEnvHandler {

	/** Marker that directly precedes an environment name. */
	private static String envMarker = "\\latexEnv";

	/** Latex environment command names. */
	private static String envNames = "|sqrt|phantom|overline|";


	/**
	 * Retrieve the possible names.
	 */
	public static String[] getEnvNames() {
		// The leading '|' yields an empty first element.
		return LatexEnvHandler.envNames.split("\\|");
	}


	/**
	 * Retrieve the marker text.
	 */
	public static String getEnvMarker() {
		return LatexEnvHandler.envMarker;
	}


	/**
	 * Replace each marker and its argument with msqrt, mroot, mphantom or a bar node.
	 */
	public static void applyEnvironments(LatexNode mathElement) {
		List children = mathElement.getChildren();

		for (int i = 0; i < children.size(); i++) {
			LatexNode child = (LatexNode)children.get(i);
			String text = child.getText();
			if (child instanceof BlockNode && i < children.size() - 1 && text != null && text.indexOf(LatexEnvHandler.envMarker) == 0) {
				String name = text.substring(LatexEnvHandler.envMarker.length(), text.length());
				LatexNode argument = (LatexNode)children.get(i + 1);
				children.remove(i + 1);
				LatexNode index = null;
				// "[n]" right after \sqrt is the root index; text after ']' is the radicand.
				String argumentText = argument.getText();
				if ("sqrt".equals(name) && argumentText != null && argumentText.indexOf("[") == 0 && argumentText.indexOf("]") > 0) {
					index = new BlockNode("block");
					index.setText(argumentText.substring(1, argumentText.indexOf("]")));
					String rest = argumentText.substring(argumentText.indexOf("]") + 1, argumentText.length());
					if (rest.trim().length() > 0) {
						argument.setText(rest);
					}
					else if (i < children.size() - 1) {
						argument = (LatexNode)children.get(i + 1);
						children.remove(i + 1);
					}
				}
				BlockNode node;
				if (index != null) {
					node = new BlockNode("mroot");
					node.getChildren().add(argument);
					node.getChildren().add(index);
				}
				else if ("overline".equals(name)) {
					node = new BarNode(name, argument);
				}
				else {
					node = new BlockNode("sqrt".equals(name) ? "msqrt" : "mphantom");
					node.getChildren().add(argument);
				}
				// the pieces of a later token split stay inside the argument
				argument.markResolved(true);
				if (index != null) {
					index.markResolved(true);
				}
				children.remove(i);
				children.add(i, node);
			}
			LatexEnvHandler.applyEnvironments((LatexNode)children.get(i));
		}
	}

}
