package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;
import syvobex.common.entity.LengthUnits;

import java.util.ArrayList;

public final class Carries extends StackRow {

	private String location;
	private String crossout;
	private String scriptSizeMultiplier;
	private String carryThickness;
	
	public Carries(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// Works on a copy, so the caller's style keeps its size.
		MathMLStyle newStyle = style.getCopy();
		
		/* Determine new font size. */
		double fontSize = newStyle.getMathsize();
		// Scales the inherited size by scriptSizeMultiplier converted against a base of 1.0.
		double newFontSize = fontSize * LengthUnits.convertLength(scriptSizeMultiplier, 1.0d);
		newStyle.setMathsize(newFontSize);
		
		/* Apply computed size. */
		super.applyStyle(newStyle);
	}

	@Override
	public final void addChild(Node child) {
		/* Create an empty list of children. */
		if (getChildren() == null)
			setChildren(new ArrayList());
		
		/* Attach parent node. */
		child.setParent(this);

		/* Add to the list. */
		getChildren().add(child);
	}
	
	public final String getLocation() { return location; }
	public final void setLocation(String location) { this.location = location; }

	// mscarries attributes: crossout, carrythickness (the strike size) and scriptsizemultiplier
	public final String getCrossout() { return crossout; }
	public final void setCrossout(String crossout) { this.crossout = crossout; }

	public final String getCarryThickness() { return carryThickness; }
	public final void setCarryThickness(String carryThickness) { this.carryThickness = carryThickness; }

	public final String getScriptSizeMultiplier() { return scriptSizeMultiplier; }
	public final void setScriptSizeMultiplier(String multiplier) { scriptSizeMultiplier = multiplier; }

}
