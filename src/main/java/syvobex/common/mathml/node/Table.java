package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

public final class Table extends MathElement {
	
	/* Set when a child is a LabeledTableRow. */
	private boolean hasAction = false;
	private boolean hasLink = false;
	
	private String outline;
	private String outlineColor;
	
	private String frame;
	private String frameStyle;
	private String frameWidth;
	
	private String padding;
	private String paddingColor;
	private String paddingStyle;
	private String paddingWidth;
	private String margin;
	private String marginColor;
	
	private String leftColor;
	private String rightColor;
	
	private String pattern;
	private String fill;
	
	private String borderRadius;
	
	private String styles;
	
	private String borderColors;
	private String widths;
	
	private String shadow;
	private String shadowColor;
	private String shadowStyle;
	private String shadowWidth;
	
	private String underline;
	
	private String extra;
	
	public Table(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		/*
		 * Detect whether a child is a LabeledTableRow.
		 */
		List children = getChildren();
		
		// Children may be null. The scan stops at the first LabeledTableRow, and hasAction is only
		// ever set to true, never back to false.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof LabeledTableRow) {
					hasAction = true;
						break;
				}
			}
		}
		
		// The color block below runs after the inherited styling.
		super.applyStyle(style);
		
		// A null or "none" frame leaves the element's colors untouched.
		if (frame != null && !"none".equals(frame)) {
			/*
			 * Pass the values on to the element's colors.
			 */
			String sc = shadowColor;
			String ss = shadowStyle;
			
			getColors().setStyles(frame);
			
			// A null shadowColor skips setColors, but setWidths runs in either case.
			if (sc != null)
				getColors().setColors(sc);
			getColors().setWidths(ss);
		}
		
		/* Missing values default to the style's color. */
		if (shadowColor == null) {
			shadowColor = getStyle().getColor();
		}
		
		if (shadowWidth == null) {
			shadowWidth = getStyle().getColor();
		}
		
		if (widths == null) {
			widths = getStyle().getColor();
		}
	}
	
	public final String getOutline() { return outline; }
	public final void setOutline(String outline_) { outline = outline_; }
	
	public final String getOutlineColor() { return outlineColor; }
	public final void setOutlineColor(String outlineColor_) { outlineColor = outlineColor_; }
	
	public final String getFrame() { return frame; }
	public final void setFrame(String frame_) { frame = frame_; }
	
	public final String getFrameStyle() { return frameStyle; }
	public final void setFrameStyle(String frameStyle_) { frameStyle = frameStyle_; }
	
	public final String getFrameWidth() { return frameWidth; }
	public final void setFrameWidth(String frameWidth_) { frameWidth = frameWidth_; }
	
	public final String getPadding() { return padding; }
	public final void setPadding(String padding_) { padding = padding_; }
	
	public final String getPaddingColor() { return paddingColor; }
	public final void setPaddingColor(String paddingColor_) { paddingColor = paddingColor_; }
	
	public final String getPaddingStyle() { return paddingStyle; }
	public final void setPaddingStyle(String paddingStyle_) { paddingStyle = paddingStyle_; }
	
	public final String getPaddingWidth() { return paddingWidth; }
	public final void setPaddingWidth(String paddingWidth_) { paddingWidth = paddingWidth_; }
	
	public final String getMargin() { return margin; }
	public final void setMargin(String margin_) { margin = margin_; }
	
	public final String getMarginColor() { return marginColor; }
	public final void setMarginColor(String marginColor_) { marginColor = marginColor_; }

	public final String getLeftColor() { return leftColor; }
	public final void setLeftColor(String leftColor_) { leftColor = leftColor_; }
	
	public final String getRightColor() { return rightColor; }
	public final void setRightColor(String rightColor_) { rightColor = rightColor_; }
	
	public final String getPattern() { return pattern; }
	public final void setPattern(String pattern_) { pattern = pattern_; }
	
	public final String getFill() { return fill; }
	public final void setFill(String fill_) { fill = fill_; }
	
	public final String getBorderRadius() { return borderRadius; }
	public final void setBorderRadius(String borderRadius_) { borderRadius = borderRadius_; }
	
	public final String getStyles() { return styles; }
	public final void setStyles(String styles_) { styles = styles_; }
	
	public final String getBorderColors() { return borderColors; }
	public final void setBorderColors(String borderColors_) { borderColors = borderColors_; }

	public final String getWidths() { return widths; }
	public final void setWidths(String widths_) { widths = widths_; }
	
	public final String getShadow() { return shadow; }
	public final void setShadow(String shadow_) { shadow = shadow_; }
	
	public final String getShadowColor() { return shadowColor; }
	public final void setShadowColor(String shadowColor_) { shadowColor = shadowColor_; }

	public final String getShadowStyle() { return shadowStyle; }
	public final void setShadowStyle(String shadowStyle_) { shadowStyle = shadowStyle_; }
	
	public final String getShadowWidth() { return shadowWidth; }
	public final void setShadowWidth(String shadowWidth_) { shadowWidth = shadowWidth_; }

	public final String getUnderline() { return underline; }
	public final void setUnderline(String underline_) { underline = underline_; }
	
	public final boolean isHasAction() { return hasAction; }

	public final String getExtra() { return extra; }
	public final void setExtra(String extra_) { extra = extra_; }

	/*
	 * The mtable attributes, kept in the fields above: frame in frame, framecolor in shadowColor,
	 * framelinethickness in shadowStyle, rowlinescolor in shadowWidth, columnlinescolor in widths,
	 * framespacing in padding (TableLayout reads getPadding), the others below.
	 */
	public final boolean isTable() { return hasAction; }

	public final String getAlign() { return outline; }
	public final void setAlign(String align) { outline = align; }

	public final String getRowAlign() { return outlineColor; }
	public final String getColumnAlignment() { return outlineColor; }
	public final void setRowAlign(String rowAlign) { outlineColor = rowAlign; }

	public final String getColumnAlign() { return frameStyle; }
	public final String getCellAlignments() { return frameStyle; }
	public final void setColumnAlign(String columnAlign) { frameStyle = columnAlign; }

	public final String getRowAlignments() { return frameWidth; }
	public final void setGroupAlign(String groupAlign) { frameWidth = groupAlign; }

	public final void setAlignmentScope(String alignmentScope) { paddingColor = alignmentScope; }
	public final void setColumnWidth(String columnWidth) { paddingStyle = columnWidth; }
	public final void setWidth(String width) { paddingWidth = width; }
	public final void setHeight(String height) { margin = height; }

	public final String getRowSpacing() { return marginColor; }
	public final void setRowSpacing(String rowSpacing) { marginColor = rowSpacing; }

	public final String getColumnSpacing() { return leftColor; }
	public final void setColumnSpacing(String columnSpacing) { leftColor = columnSpacing; }

	public final String getRowLines() { return rightColor; }
	public final String getRowLineStyles() { return rightColor; }
	public final void setRowLines(String rowLines) { rightColor = rowLines; }
	public final String getRowLineColors() { return shadowWidth; }
	public final void setRowLinesColor(String rowLinesColor) { shadowWidth = rowLinesColor; }
	public final String getRowLineWidths() { return pattern; }
	public final void setRowLineThickness(String rowLineThickness) { pattern = rowLineThickness; }

	public final String getColumnLines() { return fill; }
	public final String getColumnLineStyles() { return fill; }
	public final void setColumnLines(String columnLines) { fill = columnLines; }
	public final String getColumnLineColors() { return widths; }
	public final void setColumnLinesColor(String columnLinesColor) { widths = columnLinesColor; }
	public final String getColumnLineWidths() { return borderRadius; }
	public final void setColumnLineThickness(String columnLineThickness) { borderRadius = columnLineThickness; }

	public final void setFrameColor(String frameColor) { shadowColor = frameColor; }
	public final void setFrameLineThickness(String frameLineThickness) { shadowStyle = frameLineThickness; }
	public final String getFrameSpacing() { return padding; }
	public final void setFrameSpacing(String frameSpacing) { padding = frameSpacing; }

	public final String getEqualRows() { return styles; }
	public final void setEqualRows(String equalRows) { styles = equalRows; }

	public final String getEqualColumns() { return borderColors; }
	public final void setEqualColumns(String equalColumns) { borderColors = equalColumns; }

	public final String getSide() { return shadow; }
	public final String getOverlap() { return shadow; }
	public final void setSide(String side) { shadow = side; }

	public final String getMinLabelSpacing() { return underline; }
	public final String getOffset() { return underline; }
	public final void setMinLabelSpacing(String minLabelSpacing) { underline = minLabelSpacing; }

	public final String getSpace() { return extra; }
	public final void setLabelSpacing(String labelSpacing) { extra = labelSpacing; }

}
