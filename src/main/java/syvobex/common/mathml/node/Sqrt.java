package syvobex.common.mathml.node;

/**
 * Holds a closed flag, false by default, plus optional closed length and thickness strings.
 */
public final class Sqrt extends Row {

	private boolean closed = false;
	
	private String closedLength;
	private String thickness;
	
	public Sqrt(Node parent) {
		super(parent);
	}
	
	public final boolean isClosed() { return closed; }
	
	public final String getClosedLength() { return closedLength; }
	
	public final String getThickness() { return thickness; }

	// msqrt attributes: closed, closedlength and thickness
	public final void setClosed(boolean closed) { this.closed = closed; }
	public final void setClosedLength(String closedLength) { this.closedLength = closedLength; }
	public final void setThickness(String thickness) { this.thickness = thickness; }
	
}
