/*
 * A Row used as a table cell that stores the mtd attributes as strings and makes sure it has
 * content before styling. A cell with no child list gets an empty placeholder, which then passes
 * through Row's styling like any other content.
 */
package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

import java.util.List;

public final class TableCell extends Row {
	
	private String columnAlign;
	private String close;
	private String groupAlign;
	private String align;
	private String rowSpan;
	private String colSpan;

	public TableCell(Node parent) {
		super(parent);
	}
	
	@Override
	public final void applyStyle(MathMLStyle style) {
		/*
		 * An element without children gets
		 * a placeholder child.
		 */
		List children = getChildren();
		// Only a null child list triggers this, while a list that exists but is empty does not.
		// Row's final addChild puts the placeholder into a new Line, which then holds one child
		// and so is not removed when Row prunes empty lines.
		if (children == null) {
			Placeholder place = new Placeholder(this);
			place.setEmpty(true);
			addChild(place);
		}
		
		super.applyStyle(style);
	}

	public final String getColumnAlign() { return columnAlign; }
	
	public final String getClose() { return close; }
	public final void setClose(String close_) { close = close_; }
	
	public final String getGroupAlign() { return groupAlign; }
	
	public final String getAlign() { return align; }
	public final void setAlign(String align_) { align = align_; }

	// mtd attributes: columnalign (TableRowBox reads the cell's column alignment), groupalign and
	// the spans as given
	public final void setColumnAlign(String columnAlign) { this.columnAlign = columnAlign; }
	public final void setGroupAlign(String groupAlign) { this.groupAlign = groupAlign; }

	public final String getRowSpan() { return rowSpan; }
	public final void setRowSpan(String rowSpan_) { rowSpan = rowSpan_; }

	public final String getColSpan() { return colSpan; }
	/**
	 * Despite its name, this setter fills colSpan, which is read back through getColSpan.
	 */
	public final void setColumnSpan(String columnSpan) { colSpan = columnSpan; }

}
