package syvobex.common.mathml.node;

public final class Space extends LinebreakElement {

	private String target2;
	
	private String linkType;
	private String linkText;
	
	public Space(Node parent) {
		super(parent);
	}
	
	public final String getTarget2() { return target2; }
	public final void setTarget2(String target2_) { target2 = target2_; }
	
	public final String getLinkType() { return linkType; }
	public final void setLinkType(String linkType_) { linkType = linkType_; }
	
	public final String getLinkText() { return linkText; }
	public final void setLinkText(String linkText_) { linkText = linkText_; }
	
	// mspace width, height and depth, kept in target2, linkType and linkText
	public final String getWidthValue() { return target2; }
	public final String getWidth() { return target2; }
	public final void setWidth(String width) { target2 = width; }

	public final String getHeightValue() { return linkType; }
	public final void setHeight(String height) { linkType = height; }

	public final String getDepthValue() { return linkText; }
	public final void setDepth(String depth) { linkText = depth; }

	@Override
	public final Object clone() {
		// Copies the three link fields directly, then the inherited attributes through copyTo; the
		// copy has the same parent.
		Space reference = this;
		
		Space newRef = new Space(reference.getParent());
		newRef.target2 = reference.target2;
		newRef.linkType = reference.linkType;
		newRef.linkText = reference.linkText;
		
		/* Copy the inherited attributes. */
		reference.copyTo(newRef);
		
		return newRef;
	}
	
}
