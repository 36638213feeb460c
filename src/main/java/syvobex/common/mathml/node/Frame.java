package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Frame extends Wrapper {
	
	private String frameName;

	private String frameType;
	
	/* Text node created while styling. */
	private TextNode frameStyle = null;
	
	public Frame(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// A new text node on every call, holding the context text.
		frameStyle = new TextNode(this);
		frameStyle.setContext(getContext());
		frameStyle.setContent(getContext().getText());
		
		super.applyStyle(style);
		
		// Styled after the superclass, so it gets this node's computed style.
		frameStyle.applyStyle(getStyle());
	}
	
	public final String getFrameName() { return frameName; }
	public final void setFrameName(String frameName_) { frameName = frameName_; }
	
	public final String getFrameType() { return frameType; }
	public final void setFrameType(String frameType_) { frameType = frameType_; }
	
}
