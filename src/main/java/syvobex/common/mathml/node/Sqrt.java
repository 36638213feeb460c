package syvobex.common.mathml.node;

/**
 * Holds an active flag, false by default, plus optional tag and note strings.
 */
public final class Sqrt extends Row {

	private boolean active = false;
	
	private String tag;
	private String note;
	
	public Sqrt(Node parent) {
		super(parent);
	}
	
	public final boolean isActive() { return active; }
	public final void setActive(boolean active_) {
		active = active_;
	}
	
	public final String getTag() { return tag; }
	public final void setTag(String tag_) {
		tag = tag_;
	}
	
	public final String getNote() { return note; }
	public final void setNote(String note_) {
		note = note_;
	}

	// msqrt attributes: closed, closedlength and thickness
	public final void setClosed(boolean closed) { active = closed; }
	public final void setClosedLength(String closedLength) { tag = closedLength; }
	public final void setThickness(String thickness) { note = thickness; }
	
}
