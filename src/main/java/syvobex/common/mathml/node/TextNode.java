package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.ArrayList;
import java.util.List;

public final class TextNode extends MathElement {

	private String content;
	
	/**
	 * Separate from getChildren(); it is never null, and the getter returns this same list.
	 */
	private List children5 = new ArrayList();
	
	public TextNode(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		super.applyStyle(style);
	}
	
	public final String getContent() { return content; }
	public final void setContent(String content_) { content = content_; }
	
	public final List getChildren5() { return children5; }

	/** The text, the same as getContent. */
	public final String getText() { return content; }
	public final void setText(String text) { content = text; }

	/** The text runs (TextItem) of the font manager, the same list as getChildren5. */
	public final List getTextItems() { return children5; }
	
}
