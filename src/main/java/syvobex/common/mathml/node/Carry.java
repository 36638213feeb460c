package syvobex.common.mathml.node;

/**
 * Holds the location, crossout and carrythickness strings and adds no behaviour to Row.
 */
public final class Carry extends Row {

	private String location;
	private String crossout;
	private String carryThickness;
	
	public Carry(Node parent) {
		super(parent);
	}
	
	public final String getLocation() { return location; }
	
	public final String getCrossout() { return crossout; }

	// mscarry attributes: location, crossout and carrythickness
	public final void setLocation(String location) { this.location = location; }
	public final void setCrossout(String crossout) { this.crossout = crossout; }
	public final void setCarryThickness(String carryThickness) { this.carryThickness = carryThickness; }
	public final String getCarryThickness() { return carryThickness; }
	
}
