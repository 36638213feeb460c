package syvobex.common.mathml.node;

/**
 * An mpadded. The layout reads height above the baseline and depth below it, lspace as the left
 * offset and voffset as the bottom offset.
 */
public final class PaddedNode extends Row
{
	private String width;
	private String height;
	private String depth;
	private String lspace;
	private String voffset;

	public PaddedNode(Node parentNode)
	{
		super(parentNode);
	}

	public final String getWidth() { return width; }
	public final void setWidth(String width) { this.width = width; }

	public final String getHeight() { return height; }
	public final void setHeight(String height_) { height = height_; }

	public final String getDepth() { return depth; }
	public final void setDepth(String depth) { this.depth = depth; }

	public final String getLspace() { return lspace; }
	public final void setLspace(String lspace) { this.lspace = lspace; }

	public final String getVoffset() { return voffset; }
	public final void setVoffset(String voffset) { this.voffset = voffset; }
}
