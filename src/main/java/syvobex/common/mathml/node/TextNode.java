/*
 * Holds a text string and a list of text items; styling only delegates to the inherited
 * applyStyle.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.ArrayList;
import java.util.List;

public final class TextNode extends MathElement {

	private String text;
	
	/**
	 * Created at construction and returned directly by getTextItems, so callers fill this list in
	 * place and it is never null.
	 */
	private List textItems = new ArrayList();
	
	public TextNode(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		super.applyStyle(style);
	}
	
	public final String getText() { return text; }
	public final void setText(String text) { this.text = text; }

	/** The text runs (TextItem) of the font manager. */
	public final List getTextItems() { return textItems; }
	
}
