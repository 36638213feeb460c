package syvobex.common.mathml.node;

/**
 * An mpadded. The layout reads width as the indent, height as the top (above the baseline),
 * depth as the height below it, lspace as the left offset and voffset as the bottom offset.
 */
public final class PaddedNode extends Row
{
	private String indent;
	private String top;
	private String height;
	private String leftOffset;
	private String bottomOffset;

	public PaddedNode(Node parentNode)
	{
		super(parentNode);
	}

	public final String getIndent() { return indent; }
	public final void setWidth(String width) { indent = width; }

	public final String getTop() { return top; }
	public final void setHeight(String height_) { top = height_; }

	public final String getHeight() { return height; }
	public final void setDepth(String depth) { height = depth; }

	public final String getLeftOffset() { return leftOffset; }
	public final void setLspace(String lspace) { leftOffset = lspace; }

	public final String getBottomOffset() { return bottomOffset; }
	public final void setVoffset(String voffset) { bottomOffset = voffset; }
}
