package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Superscript extends MathElement {
	
	/* Base and script. */
	private MathElement base;
	private MathElement script;
	
	private String alignment;
	
	private String accent;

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
	
	public final String getAlignment() { return alignment; }
	public final void setAlignment(String alignment_) { alignment = alignment_; }
	
	public final String getAccent() { return accent; }
	public final void setAccent(String accent_) { accent = accent_; }

	// The superscriptshift attribute (may be null) is the offset, kept in alignment; the settings'
	// script position is the shift, kept in accent.
	public final void setSuperscriptShift(String shift) { alignment = shift; }
	public final void setSuperscriptPosition(String position) { accent = position; }
	public final String getOffset() { return alignment; }
	public final String getShift() { return accent; }
	
}
