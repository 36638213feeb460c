package syvobex.common.mathml.node;

/**
 * Holds text, kind and value strings and adds no behaviour to Row.
 */
public final class Carry extends Row {

	private String text;
	private String kind;
	private String value;
	
	public Carry(Node parent) {
		super(parent);
	}
	
	public final String getText() { return text; }
	public final void setText(String text_) { text = text_; }
	
	public final String getKind() { return kind; }
	public final void setKind(String kind_) { kind = kind_; }
	
	public final String getValue() { return value; }
	public final void setValue(String value_) { value = value_; }

	// mscarry attributes: location in text, crossout in kind, carrythickness in value
	public final void setLocation(String location) { text = location; }
	public final void setCrossout(String crossout) { kind = crossout; }
	public final void setCarryThickness(String carryThickness) { value = carryThickness; }
	public final String getStrikeSize() { return value; }
	
}
