/*
 * Holds the inherited presentation attribute values for one element. Almost all are raw strings,
 * plus a double script size factor and a boolean flag. Nothing here parses, validates or resolves
 * a value: setters store what they get, and a string field that was never set reads as null.
 * copy() returns a field-for-field clone, so the new copy can be changed without touching the
 * source.
 */
package syvobex.common.mathml.node;

/**
 * The inherited attribute values of an element: what math and mstyle set for their
 * descendants. Each element holds its own copy, taken from its parent's context.
 */
public class MathContext implements Cloneable
{
	/** Display style, "true" or "false"; also read as display mode */
	private String displayStyle;

	/** Script level, absolute or with a leading "+" or "-" */
	private String scriptLevel;

	/** Factor of the font size per script level */
	private double scriptSizeMultiplier = 0.71;

	/** The attribute "sqrtclosed" was given */
	private boolean sqrtClosed = false;

	/** The other inherited attributes, named after them */
	private String accent, accentUnder, align, alignmentScope, bevelled, charAlign, charSpacing, close,
		columnAlign, columnLines, columnSpacing, columnSpan, columnWidth, crossout, decimalPoint,
		denomAlign, depth, dir, edge, encloseSpace, encloseThickness, equalColumns, equalRows,
		fence, form, frame, frameSpacing, groupAlign, height, indentAlign, indentAlignFirst,
		indentAlignLast, indentShift, indentShiftFirst, indentShiftLast, indentTarget,
		infixLinebreakStyle, largeOp, leftOverhang, length, linebreak, linebreakMultChar,
		linebreakStyle, lineLeading, lineThickness, location, longDivStyle, lquote, lspace,
		maxSize, minLabelSpacing, minSize, movableLimits, msLineThickness, notation, numAlign,
		open, position, rightOverhang, rowAlign, rowLines, rowSpacing, rowSpan, rquote, rspace,
		selection, separators, shift, side, sqrtClosedLength, sqrtThickness, stackAlign, stretchy,
		subscriptShift, superscriptShift, symmetric, valign, voffset, width;

	/** Smallest script font size */
	private String scriptMinSize = "8";

	/**
	 * Returns a copy that can be changed without changing this context.
	 */
	public MathContext copy()
	{
		// Every field is a value or an immutable String, so the field copy is a deep copy.
		try
		{
			// Object.clone copies each field as is. Because the class implements Cloneable this
			// call does not throw, and the result has the runtime class of this object, so the
			// cast holds for a subclass too.
			return (MathContext) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// This is reached only if Cloneable were dropped from the class. Wrapping the
			// exception in the unchecked IllegalStateException keeps copy() free of a throws
			// clause, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * This reads the same field as getDisplayMode, so one call to setDisplayStyle changes both.
	 * Note that the getter's casing differs from the setter's.
	 */
	public String getDisplaystyle() { return displayStyle; }
	public String getDisplayMode() { return displayStyle; }
	/**
	 * The value is stored as given, with no check for "true" or "false". Passing null makes both
	 * getters return null.
	 */
	public void setDisplayStyle(String displayStyle) { this.displayStyle = displayStyle; }

	/**
	 * The level is kept as a string, so a relative value such as "+1" comes back as "+1", not as a
	 * level resolved against a parent.
	 */
	public String getScriptlevel() { return scriptLevel; }
	public void setScriptLevel(String scriptLevel) { this.scriptLevel = scriptLevel; }

	/**
	 * The value starts at 0.71, and each copy keeps the current value. The setter accepts any
	 * double, including zero or a negative number, without a check.
	 */
	public double getScriptSizeMultiplier() { return scriptSizeMultiplier; }
	public void setScriptSizeMultiplier(double scriptSizeMultiplier) { this.scriptSizeMultiplier = scriptSizeMultiplier; }

	/**
	 * The flag starts false and is carried into each copy.
	 */
	public void setSqrtClosed(boolean sqrtClosed) { this.sqrtClosed = sqrtClosed; }

	/** No attribute sets these: only "separators" and the enclose space are kept */
	public String getSeparator() { return null; }
	public String getEncloseRounded() { return null; }
	/**
	 * This always returns null, whatever was set. Stack.applyStyle passes this result to setText
	 * on its new frame text node, so that node is given null.
	 */
	public String getText() { return null; }

	/**
	 * From here on, each getter and setter pair reads and writes the field of the same name.
	 * Nothing is trimmed or validated, and a field that was never set reads as null.
	 */
	public String getAccent() { return accent; }
	public void setAccent(String accent) { this.accent = accent; }
	public String getAccentUnder() { return accentUnder; }
	public void setAccentUnder(String accentUnder) { this.accentUnder = accentUnder; }
	public String getAlign() { return align; }
	public void setAlign(String align) { this.align = align; }
	public String getAlignmentScope() { return alignmentScope; }
	public void setAlignmentScope(String alignmentScope) { this.alignmentScope = alignmentScope; }
	public String getBevelled() { return bevelled; }
	public void setBevelled(String bevelled) { this.bevelled = bevelled; }
	public String getCharAlign() { return charAlign; }
	public void setCharAlign(String charAlign) { this.charAlign = charAlign; }
	public String getCharSpacing() { return charSpacing; }
	public void setCharSpacing(String charSpacing) { this.charSpacing = charSpacing; }
	public String getClose() { return close; }
	public void setClose(String close) { this.close = close; }
	public String getColumnAlign() { return columnAlign; }
	public void setColumnAlign(String columnAlign) { this.columnAlign = columnAlign; }
	public String getColumnLines() { return columnLines; }
	public void setColumnLines(String columnLines) { this.columnLines = columnLines; }
	public String getColumnSpacing() { return columnSpacing; }
	public void setColumnSpacing(String columnSpacing) { this.columnSpacing = columnSpacing; }
	public void setColumnSpan(String columnSpan) { this.columnSpan = columnSpan; }
	public void setColumnWidth(String columnWidth) { this.columnWidth = columnWidth; }
	public String getCrossout() { return crossout; }
	public void setCrossout(String crossout) { this.crossout = crossout; }
	public String getDecimalPoint() { return decimalPoint; }
	public void setDecimalPoint(String decimalPoint) { this.decimalPoint = decimalPoint; }
	public String getDenomAlign() { return denomAlign; }
	public void setDenomAlign(String denomAlign) { this.denomAlign = denomAlign; }
	public String getDepth() { return depth; }
	public void setDepth(String depth) { this.depth = depth; }
	public String getDir() { return dir; }
	public void setDir(String dir) { this.dir = dir; }
	public String getEdge() { return edge; }
	public void setEdge(String edge) { this.edge = edge; }
	public String getEncloseSpace() { return encloseSpace; }
	public void setEncloseSpace(String encloseSpace) { this.encloseSpace = encloseSpace; }
	public String getEncloseThickness() { return encloseThickness; }
	public void setEncloseThickness(String encloseThickness) { this.encloseThickness = encloseThickness; }
	public String getEqualColumns() { return equalColumns; }
	public void setEqualColumns(String equalColumns) { this.equalColumns = equalColumns; }
	public String getEqualRows() { return equalRows; }
	public void setEqualRows(String equalRows) { this.equalRows = equalRows; }
	public String getFence() { return fence; }
	public void setFence(String fence) { this.fence = fence; }
	public String getForm() { return form; }
	public void setForm(String form) { this.form = form; }
	public String getFrame() { return frame; }
	public void setFrame(String frame) { this.frame = frame; }
	public String getFrameSpacing() { return frameSpacing; }
	public void setFrameSpacing(String frameSpacing) { this.frameSpacing = frameSpacing; }
	public String getGroupAlign() { return groupAlign; }
	public void setGroupAlign(String groupAlign) { this.groupAlign = groupAlign; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	/**
	 * The indent values are stored as raw strings, so a shift such as "2em" comes back as "2em"
	 * and is not turned into a number here.
	 */
	public String getIndentAlign() { return indentAlign; }
	public void setIndentAlign(String indentAlign) { this.indentAlign = indentAlign; }
	public String getIndentAlignFirst() { return indentAlignFirst; }
	public void setIndentAlignFirst(String indentAlignFirst) { this.indentAlignFirst = indentAlignFirst; }
	public String getIndentAlignLast() { return indentAlignLast; }
	public void setIndentAlignLast(String indentAlignLast) { this.indentAlignLast = indentAlignLast; }
	public String getIndentShift() { return indentShift; }
	public void setIndentShift(String indentShift) { this.indentShift = indentShift; }
	public String getIndentShiftFirst() { return indentShiftFirst; }
	public void setIndentShiftFirst(String indentShiftFirst) { this.indentShiftFirst = indentShiftFirst; }
	public String getIndentShiftLast() { return indentShiftLast; }
	public void setIndentShiftLast(String indentShiftLast) { this.indentShiftLast = indentShiftLast; }
	public String getIndentTarget() { return indentTarget; }
	public void setIndentTarget(String indentTarget) { this.indentTarget = indentTarget; }
	public String getInfixLinebreakStyle() { return infixLinebreakStyle; }
	public void setInfixLinebreakStyle(String infixLinebreakStyle) { this.infixLinebreakStyle = infixLinebreakStyle; }
	public String getLargeOp() { return largeOp; }
	public void setLargeOp(String largeOp) { this.largeOp = largeOp; }
	public String getLeftOverhang() { return leftOverhang; }
	public void setLeftOverhang(String leftOverhang) { this.leftOverhang = leftOverhang; }
	public void setLength(String length) { this.length = length; }
	/**
	 * LinebreakElement.setLinebreak maps "indentingnewline" to "newline", but this setter stores
	 * "indentingnewline" unchanged, so the two can hold different strings for the same input.
	 */
	public String getLinebreak() { return linebreak; }
	public void setLinebreak(String linebreak) { this.linebreak = linebreak; }
	public String getLinebreakMultChar() { return linebreakMultChar; }
	public void setLinebreakMultChar(String linebreakMultChar) { this.linebreakMultChar = linebreakMultChar; }
	public String getLinebreakStyle() { return linebreakStyle; }
	public void setLinebreakStyle(String linebreakStyle) { this.linebreakStyle = linebreakStyle; }
	public String getLineLeading() { return lineLeading; }
	public void setLineLeading(String lineLeading) { this.lineLeading = lineLeading; }
	public String getLineThickness() { return lineThickness; }
	public void setLineThickness(String lineThickness) { this.lineThickness = lineThickness; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	/**
	 * LongDiv.applyStyle reads LongDiv's own pattern field, which is set through
	 * LongDiv.setLongDivStyle, not this value. Setting it here does not change which delimiters
	 * LongDiv inserts.
	 */
	public String getLongDivStyle() { return longDivStyle; }
	public void setLongDivStyle(String longDivStyle) { this.longDivStyle = longDivStyle; }
	public String getLquote() { return lquote; }
	public void setLquote(String lquote) { this.lquote = lquote; }
	public String getLspace() { return lspace; }
	public void setLspace(String lspace) { this.lspace = lspace; }
	public String getMaxSize() { return maxSize; }
	public void setMaxSize(String maxSize) { this.maxSize = maxSize; }
	public String getMinLabelSpacing() { return minLabelSpacing; }
	public void setMinLabelSpacing(String minLabelSpacing) { this.minLabelSpacing = minLabelSpacing; }
	public String getMinSize() { return minSize; }
	public void setMinSize(String minSize) { this.minSize = minSize; }
	public String getMovableLimits() { return movableLimits; }
	public void setMovableLimits(String movableLimits) { this.movableLimits = movableLimits; }
	public String getMsLineThickness() { return msLineThickness; }
	public void setMsLineThickness(String msLineThickness) { this.msLineThickness = msLineThickness; }
	public String getNotation() { return notation; }
	public void setNotation(String notation) { this.notation = notation; }
	public String getNumAlign() { return numAlign; }
	public void setNumAlign(String numAlign) { this.numAlign = numAlign; }
	public String getOpen() { return open; }
	public void setOpen(String open) { this.open = open; }
	public void setPosition(String position) { this.position = position; }
	public String getRightOverhang() { return rightOverhang; }
	public void setRightOverhang(String rightOverhang) { this.rightOverhang = rightOverhang; }
	public String getRowAlign() { return rowAlign; }
	public void setRowAlign(String rowAlign) { this.rowAlign = rowAlign; }
	public String getRowLines() { return rowLines; }
	public void setRowLines(String rowLines) { this.rowLines = rowLines; }
	public String getRowSpacing() { return rowSpacing; }
	public void setRowSpacing(String rowSpacing) { this.rowSpacing = rowSpacing; }
	public void setRowSpan(String rowSpan) { this.rowSpan = rowSpan; }
	public String getRquote() { return rquote; }
	public void setRquote(String rquote) { this.rquote = rquote; }
	public String getRspace() { return rspace; }
	public void setRspace(String rspace) { this.rspace = rspace; }
	/**
	 * The default "8" is a string like the other fields, so any unit handling or parsing is left
	 * to whoever reads the value.
	 */
	public String getScriptMinSize() { return scriptMinSize; }
	public void setScriptMinSize(String scriptMinSize) { this.scriptMinSize = scriptMinSize; }
	public void setSelection(String selection) { this.selection = selection; }
	public String getSeparators() { return separators; }
	/**
	 * Separators are stored as one string and are not split into single characters here.
	 */
	public void setSeparators(String separators) { this.separators = separators; }
	public void setShift(String shift) { this.shift = shift; }
	public String getSide() { return side; }
	public void setSide(String side) { this.side = side; }
	public void setSqrtClosedLength(String sqrtClosedLength) { this.sqrtClosedLength = sqrtClosedLength; }
	public String getSqrtThickness() { return sqrtThickness; }
	public void setSqrtThickness(String sqrtThickness) { this.sqrtThickness = sqrtThickness; }
	/**
	 * StackGroup keeps its own align, stackAlign and charAlign fields, and Stack keeps its own
	 * charSpacing and rowSpacing. Their getters return those fields, not the values held here.
	 */
	public String getStackAlign() { return stackAlign; }
	public void setStackAlign(String stackAlign) { this.stackAlign = stackAlign; }
	public String getStretchy() { return stretchy; }
	public void setStretchy(String stretchy) { this.stretchy = stretchy; }
	public String getSubscriptShift() { return subscriptShift; }
	public void setSubscriptShift(String subscriptShift) { this.subscriptShift = subscriptShift; }
	public String getSuperscriptShift() { return superscriptShift; }
	public void setSuperscriptShift(String superscriptShift) { this.superscriptShift = superscriptShift; }
	public String getSymmetric() { return symmetric; }
	public void setSymmetric(String symmetric) { this.symmetric = symmetric; }
	public void setValign(String valign) { this.valign = valign; }
	public String getVoffset() { return voffset; }
	public void setVoffset(String voffset) { this.voffset = voffset; }
	public String getWidth() { return width; }
	/**
	 * Each setter replaces the field outright, so a copy taken earlier keeps the old value, and a
	 * later copy gets the new one.
	 */
	public void setWidth(String width) { this.width = width; }
}
