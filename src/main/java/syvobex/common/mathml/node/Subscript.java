package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Subscript extends MathElement {
	
	/* Base and script. */
	private MathElement base;
	private MathElement script;
	
	private String alignment;
	
	private String accent;

	public Subscript(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// Expects base then script as the first two children; fewer children throw.
		base = (MathElement)getChildren().get(0);
		script = (MathElement)getChildren().get(1);

		// These adjustments must come before super, which styles the children.
		script.adjustScriptLevel(1);
		script.propagateDisplayStyle(false);

		super.applyStyle(style);
	}
	
	public final MathElement getBase() { return base; }
	public final MathElement getScript() { return script; }
	
	public final String getAlignment() { return alignment; }
	public final void setAlignment(String alignment_) { alignment = alignment_; }
	
	public final String getAccent() { return accent; }
	public final void setAccent(String accent_) { accent = accent_; }

	// The subscriptshift attribute (may be null) is the offset, kept in alignment; the settings'
	// script position is the shift, kept in accent.
	public final void setSubscriptShift(String shift) { alignment = shift; }
	public final void setSubscriptPosition(String position) { accent = position; }
	public final String getOffset() { return alignment; }
	public final String getShift() { return accent; }
	
}
