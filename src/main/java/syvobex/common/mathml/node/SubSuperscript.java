package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class SubSuperscript extends MathElement {
	
	/* Base, subscript and superscript MathML nodes. */
	private MathElement base;
	private MathElement subscript;
	private MathElement superscript;
	
	private String subscriptShift;
	private String superscriptShift;
	private String superscriptPosition;
	
	private String subscriptPosition;

	public SubSuperscript(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// The children must be base, subscript and superscript in order; fewer than three throw.
		base = (MathElement)getChildren().get(0);
		subscript = (MathElement)getChildren().get(1);
		superscript = (MathElement)getChildren().get(2);
		
		/* Compute new MathML style properties. */
		subscript.adjustScriptLevel(1);
		subscript.propagateDisplayStyle(false);
		
		/* Only non-operators get a higher script level. */
		if (!superscript.isAccent())
			superscript.adjustScriptLevel(1);
		superscript.propagateDisplayStyle(false);
		
		// The adjustments above come first, so the children are styled with them.
		super.applyStyle(style);
	}
	
	public final MathElement getBase() { return base; }
	public final MathElement getSubscript() { return subscript; }
	public final MathElement getSuperscript() { return superscript; }

	// The shift attributes (may be null) are read as the offsets and the settings' script
	// positions as the shifts.
	public final void setSubscriptShift(String shift) { subscriptShift = shift; }
	public final void setSuperscriptShift(String shift) { superscriptShift = shift; }
	public final void setSuperscriptPosition(String position) { superscriptPosition = position; }
	public final void setSubscriptPosition(String position) { subscriptPosition = position; }
	public final String getSubscriptShift() { return subscriptShift; }
	public final String getSuperscriptShift() { return superscriptShift; }
	public final String getSuperscriptPosition() { return superscriptPosition; }
	public final String getSubscriptPosition() { return subscriptPosition; }
	
}
