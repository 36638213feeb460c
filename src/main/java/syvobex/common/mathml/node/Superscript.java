package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Superscript extends MathElement {
	
	/* Base and script. */
	private MathElement base;
	private MathElement script;
	
	private String superscriptShift;
	
	private String superscriptPosition;

	public Superscript(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// Requires base and script as the first two children.
		base = (MathElement)getChildren().get(0);
		script = (MathElement)getChildren().get(1);
		
		/* Only non-operators get a higher script level. */
		if (!script.isAccent())
			script.adjustScriptLevel(1);
		
		script.propagateDisplayStyle(false);
		
		super.applyStyle(style);
	}
	
	public final MathElement getBase() { return base; }
	public final MathElement getScript() { return script; }

	// The superscriptshift attribute (may be null) is read as the offset and the settings' script
	// position as the shift.
	public final void setSuperscriptShift(String shift) { superscriptShift = shift; }
	public final void setSuperscriptPosition(String position) { superscriptPosition = position; }
	public final String getSuperscriptShift() { return superscriptShift; }
	public final String getSuperscriptPosition() { return superscriptPosition; }
	
}
