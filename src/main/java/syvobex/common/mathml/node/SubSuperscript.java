package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class SubSuperscript extends MathElement {
	
	/* Base, under and over MathML nodes. */
	private MathElement base;
	private MathElement under;
	private MathElement over;
	
	private String baseName;
	private String underName;
	private String overName;
	
	private String groupName;

	public SubSuperscript(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// The children must be base, under and over in that order; fewer than three throw.
		base = (MathElement)getChildren().get(0);
		under = (MathElement)getChildren().get(1);
		over = (MathElement)getChildren().get(2);
		
		/* Compute new MathML style properties. */
		under.adjustScriptLevel(1);
		under.propagateDisplayStyle(false);
		
		/* Only non-operators get a higher script level. */
		if (!over.isAccent())
			over.adjustScriptLevel(1);
		over.propagateDisplayStyle(false);
		
		// The adjustments above come first, so the children are styled with them.
		super.applyStyle(style);
	}
	
	public final MathElement getBase() { return base; }
	public final MathElement getUnder() { return under; }
	public final MathElement getOver() { return over; }
	
	public final String getBaseName() { return baseName; }
	public final void setBaseName(String baseName_) { baseName = baseName_; }
	
	public final String getUnderName() { return underName; }
	public final void setUnderName(String underName_) { underName = underName_; }
	
	public final String getOverName() { return overName; }
	public final void setOverName(String overName_) { overName = overName_; }
	
	public final String getGroupName() { return groupName; }
	public final void setGroupName(String groupName_) { groupName = groupName_; }

	// The shift attributes (may be null) are the offsets, kept in baseName (sub) and underName
	// (sup); the settings' script positions are the shifts, kept in groupName (sub) and overName
	// (sup).
	public final void setSubscriptShift(String shift) { baseName = shift; }
	public final void setSuperscriptShift(String shift) { underName = shift; }
	public final void setSuperscriptPosition(String position) { overName = position; }
	public final void setSubscriptPosition(String position) { groupName = position; }
	public final String getUnderOffset() { return baseName; }
	public final String getOverOffset() { return underName; }
	public final String getOverShift() { return overName; }
	public final String getUnderShift() { return groupName; }
	
}
