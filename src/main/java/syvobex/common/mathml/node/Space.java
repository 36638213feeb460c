package syvobex.common.mathml.node;

public final class Space extends LinebreakElement {

	private String width;
	
	private String height;
	private String depth;
	
	public Space(Node parent) {
		super(parent);
	}
	
	// mspace width, height and depth
	public final String getWidth() { return width; }
	public final void setWidth(String width) { this.width = width; }

	public final String getHeight() { return height; }
	public final void setHeight(String height) { this.height = height; }

	public final String getDepth() { return depth; }
	public final void setDepth(String depth) { this.depth = depth; }

	@Override
	public final Object clone() {
		// Copies the three size fields directly, then the inherited attributes through copyTo; the
		// copy has the same parent.
		Space newRef = new Space(getParent());
		newRef.width = width;
		newRef.height = height;
		newRef.depth = depth;
		
		/* Copy the inherited attributes. */
		copyTo(newRef);
		
		return newRef;
	}
	
}
