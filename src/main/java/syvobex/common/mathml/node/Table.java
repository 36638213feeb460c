/*
 * Stores mtable attributes as plain strings and turns some of them into styling in applyStyle.
 * That method first scans the children for a LabeledTableRow, then runs the inherited styling.
 * When a frame is set, it then passes the frame's style, color and thickness to getColors(). Last,
 * it fills any missing frame, row-line and column-line colors with the style's color. The color
 * getters can therefore return null until applyStyle has run, and attributes must be set before
 * that call to have an effect.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

public final class Table extends MathElement {
	
	/* Set when a child is a LabeledTableRow. */
	private boolean hasLabeledRow = false;
	private boolean hasLink = false;
	
	/**
	 * Stored as set; this class parses none of the string fields, and applyStyle reads only frame,
	 * frameColor, frameLineThickness and the two line colors.
	 */
	private String align;
	private String rowAlign;
	
	/**
	 * A null or "none" frame skips the whole color block in applyStyle; any other value goes to
	 * setStyles unchanged.
	 */
	private String frame;
	private String columnAlign;
	private String groupAlign;
	
	private String frameSpacing;
	private String alignmentScope;
	private String columnWidth;
	private String width;
	private String height;
	private String rowSpacing;
	
	private String columnSpacing;
	private String rowLines;
	
	private String rowLineThickness;
	private String columnLines;
	
	private String columnLineThickness;
	
	private String equalRows;
	
	private String equalColumns;
	private String columnLinesColor;
	
	private String side;
	/**
	 * Null unless set; applyStyle replaces null with the style's color, but only after the color
	 * block has already read it.
	 */
	private String frameColor;
	/**
	 * Passed to setWidths whenever a frame is drawn, even when it is null.
	 */
	private String frameLineThickness;
	private String rowLinesColor;
	
	private String minLabelSpacing;
	
	private String labelSpacing;
	
	public Table(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		/*
		 * Detect whether a child is a LabeledTableRow.
		 */
		List children = getChildren();
		
		// Children may be null. The scan stops at the first LabeledTableRow, and hasLabeledRow is
		// only ever set to true, never back to false.
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				// instanceof is false for a null element, so a null child is simply skipped by the
				// scan.
				if (children.get(i) instanceof LabeledTableRow) {
					hasLabeledRow = true;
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
			String sc = frameColor;
			String ss = frameLineThickness;
			
			getColors().setStyles(frame);
			
			// A null frameColor skips setColors, but setWidths runs in either case.
			if (sc != null)
				getColors().setColors(sc);
			getColors().setWidths(ss);
		}
		
		/* Missing values default to the style's color. */
		if (frameColor == null) {
			// Because this default comes after the color block, setColors never gets the style's
			// color on the first call. With frame "solid" and no frameColor, only
			// setStyles("solid") and setWidths run, and then frameColor becomes the style's color.
			// A later applyStyle call would find it set and call setColors.
			frameColor = getStyle().getColor();
		}
		
		if (rowLinesColor == null) {
			// The row and column line colors are only defaulted here; nothing in this method
			// passes them to getColors.
			rowLinesColor = getStyle().getColor();
		}
		
		if (columnLinesColor == null) {
			columnLinesColor = getStyle().getColor();
		}
	}
	
	/**
	 * Calling setFrame after applyStyle changes what getFrame returns, but not the colors already
	 * applied.
	 */
	public final String getFrame() { return frame; }
	public final void setFrame(String frame_) { frame = frame_; }
	
	public final String getAlignmentScope() { return alignmentScope; }
	
	public final String getColumnWidth() { return columnWidth; }
	
	public final String getWidth() { return width; }
	
	public final String getHeight() { return height; }
	
	/**
	 * Returns null if neither setFrameColor nor applyStyle has assigned it.
	 */
	public final String getFrameColor() { return frameColor; }

	public final String getFrameLineThickness() { return frameLineThickness; }

	/*
	 * The other mtable attributes.
	 */
	public final boolean hasLabeledRow() { return hasLabeledRow; }

	public final String getAlign() { return align; }
	public final void setAlign(String align) { this.align = align; }

	public final String getRowAlign() { return rowAlign; }
	public final void setRowAlign(String rowAlign) { this.rowAlign = rowAlign; }

	public final String getColumnAlign() { return columnAlign; }
	public final void setColumnAlign(String columnAlign) { this.columnAlign = columnAlign; }

	public final String getGroupAlign() { return groupAlign; }
	public final void setGroupAlign(String groupAlign) { this.groupAlign = groupAlign; }

	public final void setAlignmentScope(String alignmentScope) { this.alignmentScope = alignmentScope; }
	public final void setColumnWidth(String columnWidth) { this.columnWidth = columnWidth; }
	public final void setWidth(String width) { this.width = width; }
	public final void setHeight(String height) { this.height = height; }

	public final String getRowSpacing() { return rowSpacing; }
	public final void setRowSpacing(String rowSpacing) { this.rowSpacing = rowSpacing; }

	public final String getColumnSpacing() { return columnSpacing; }
	public final void setColumnSpacing(String columnSpacing) { this.columnSpacing = columnSpacing; }

	public final String getRowLines() { return rowLines; }
	public final void setRowLines(String rowLines) { this.rowLines = rowLines; }
	public final String getRowLinesColor() { return rowLinesColor; }
	public final void setRowLinesColor(String rowLinesColor) { this.rowLinesColor = rowLinesColor; }
	public final String getRowLineThickness() { return rowLineThickness; }
	public final void setRowLineThickness(String rowLineThickness) { this.rowLineThickness = rowLineThickness; }

	public final String getColumnLines() { return columnLines; }
	public final void setColumnLines(String columnLines) { this.columnLines = columnLines; }
	public final String getColumnLinesColor() { return columnLinesColor; }
	public final void setColumnLinesColor(String columnLinesColor) { this.columnLinesColor = columnLinesColor; }
	public final String getColumnLineThickness() { return columnLineThickness; }
	public final void setColumnLineThickness(String columnLineThickness) { this.columnLineThickness = columnLineThickness; }

	/**
	 * A value set after applyStyle reaches getColors only if applyStyle runs again with a frame
	 * set.
	 */
	public final void setFrameColor(String frameColor) { this.frameColor = frameColor; }
	public final void setFrameLineThickness(String frameLineThickness) { this.frameLineThickness = frameLineThickness; }
	public final String getFrameSpacing() { return frameSpacing; }
	public final void setFrameSpacing(String frameSpacing) { this.frameSpacing = frameSpacing; }

	public final String getEqualRows() { return equalRows; }
	public final void setEqualRows(String equalRows) { this.equalRows = equalRows; }

	public final String getEqualColumns() { return equalColumns; }
	public final void setEqualColumns(String equalColumns) { this.equalColumns = equalColumns; }

	public final String getSide() { return side; }
	public final void setSide(String side) { this.side = side; }

	public final String getMinLabelSpacing() { return minLabelSpacing; }
	public final void setMinLabelSpacing(String minLabelSpacing) { this.minLabelSpacing = minLabelSpacing; }

	public final String getLabelSpacing() { return labelSpacing; }
	public final void setLabelSpacing(String labelSpacing) { this.labelSpacing = labelSpacing; }

}
