package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Subscript extends MathElement {
	
	/* Base and script. */
	private MathElement base;
	private MathElement script;
	
	private String subscriptShift;
	
	private String subscriptPosition;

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

	// The subscriptshift attribute (may be null) is read as the offset and the settings' script
	// position as the shift.
	public final void setSubscriptShift(String shift) { subscriptShift = shift; }
	public final void setSubscriptPosition(String position) { subscriptPosition = position; }
	public final String getSubscriptShift() { return subscriptShift; }
	public final String getSubscriptPosition() { return subscriptPosition; }
	
}
