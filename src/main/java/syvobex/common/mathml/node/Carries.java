package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;
import syvobex.common.entity.LengthUnits;

import java.util.ArrayList;

public final class Carries extends StackRow {

	private String name;
	private String label;
	private String mathSize;
	private String group;
	
	public Carries(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		// Works on a copy, so the caller's style keeps its size.
		MathMLStyle newStyle = style.getCopy();
		
		/* Determine new font size. */
		double fontSize = newStyle.getMathsize();
		// Scales the inherited size by mathSize converted against a base of 1.0.
		double newFontSize = fontSize * LengthUnits.convertLength(mathSize, 1.0d);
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
	
	public final String getLocation() { return name; }
	public final void setLocation(String name_) { name = name_; }
	
	public final String getLabel() { return label; }
	public final void setLabel(String label_) { label = label_; }
	
	public final String getMathSize() { return mathSize; }
	public final void setMathSize(String mathSize_) { mathSize = mathSize_; }
	
	public final String getGroup() { return group; }
	public final void setGroup(String group_) { group = group_; }

	// mscarries attributes: crossout in label, carrythickness in group (the strike size),
	// scriptsizemultiplier in mathSize
	public final String getCrossout() { return label; }
	public final void setCrossout(String crossout) { label = crossout; }

	public final String getCarryThickness() { return group; }
	public final void setCarryThickness(String carryThickness) { group = carryThickness; }
	public final String getSize() { return group; }

	public final String getScriptSizeMultiplier() { return mathSize; }
	public final void setScriptSizeMultiplier(String multiplier) { mathSize = multiplier; }

}
