/*
 * Holds one mutable set of defaults as plain fields, each with a getter and setter. Most values
 * are kept as unparsed strings, either a length with its unit (em, ex, px, %) or a keyword such as
 * medium, none or right, so the code that asks for them does the reading and converting. Only the
 * root font size, the two script size factors and the smallest script size are numbers, and the
 * square root closing flag is the only boolean. Setter calls change the values seen by every
 * holder of the same instance.
 */
package syvobex.common;

/**
 * Default values the parser uses where the MathML leaves an attribute out. The classes in
 * common.settings override the script size multiplier and the script positions.
 */
public class MathMLSettings {

    // font variant of the root style
    private String mathvariant = "normal";

    // font size of the root style
    private double mathsize = 16.0;

    // font size factor per script level
    private double scriptsizemultiplier = 0.71;

    // smallest script font size
    private int scriptminsize = 8;
    /**
     * Kept as a string, not a char; the default is a single full stop.
     */
    private String decimalpoint = ".";
    /**
     * Direction keyword with ltr as the default; nothing here limits it to ltr or rtl.
     */
    private String dir = "ltr";

    // quotes of ms
    private String lquote = "&quot;";
    /**
     * Both quotes default to the entity text itself, six characters long, not a bare quote
     * character; left and right are set separately, so they can differ.
     */
    private String rquote = "&quot;";

    // size of large operators
    private String largeOpMultiplier = "150%";

    // fraction line
    private String linethickness = "medium";
    /**
     * A bare 0 with no unit, unlike the em spacing next to it, so whoever parses it gets a
     * unitless number.
     */
    private String fractionLineCapMargin = "0";
    /**
     * 0.1em is a tenth of the current font size; at the default size of 16.0 that is 1.6.
     */
    private String fractionSpace = "0.1em";

    // radicals
    private boolean sqrtClosed = false;
    /**
     * Paired with sqrtClosed, which defaults to false; this length is a separate value and stays
     * stored whether or not the flag is set.
     */
    private String sqrtClosedLength = "0.3em";
    /**
     * A percentage string, not a length; 100% leaves unchanged whatever base its reader scales.
     */
    private String sqrtThickness = "100%";

    // merror
    private String errorColor = "red";

    // menclose
    private String notation = "longdiv";
    /**
     * The enclose line width is in pixels, while the space around the content is in em, so the gap
     * grows with the font size and the line does not.
     */
    private String enclosethickness = "1px";
    private String enclosespace = "0.2em";
    private String encloserounded = "0";

    // script positions
    private String subscriptPostion = "20%";
    /**
     * The fields and their accessors share this spelling, so renaming one means renaming the
     * getter, the setter and every caller together. Subscript and superscript defaults differ, 20%
     * against 33%.
     */
    private String superscriptPostion = "33%";

    // munder, mover, munderover
    private String underSpace = "0.1em";
    /**
     * Under and over gaps both default to 0.1em and are set independently.
     */
    private String overSpace = "0.1em";

    // mtable
    private String rowspacing = "1.0ex";
    /**
     * Row gaps use ex and column gaps use em, so the two defaults follow different font measures.
     */
    private String columnspacing = "0.8em";
    /**
     * Lines and frame default to none, and each has its own pixel thickness below; a thickness is
     * stored even while its line is none.
     */
    private String rowlines = "none";
    private String columnlines = "none";
    private String frame = "none";
    private String rowlinesthickness = "1px";
    private String columnlinesthickness = "1px";
    private String framelinesthickness = "1px";
    /**
     * Two lengths in one string, separated by a space, so a reader has to split it before
     * converting each part.
     */
    private String framespacing = "0.4em 0.5ex";
    /**
     * Side keyword for the label column of a labeled table row, with right as the default.
     */
    private String side = "right";
    /**
     * The minimum and the normal label gap start equal at 0.8em.
     */
    private String minlabelspacing = "0.8em";
    private String labelspacing = "0.8em";

    // mstack, mlongdiv
    private String charalign = "right";
    /**
     * charspacing is a keyword, medium, where the neighbouring mrowspacing is a length.
     */
    private String charspacing = "medium";
    private String mrowspacing = "0.1em";

    // gap between lines of a row
    private String lineleading = "100%";

    // mscarries, msline
    private String location = "n";
    /**
     * location n is a one-letter keyword, and crossout none and a 1px carry line go with it.
     */
    private String crossout = "none";
    private String carrythickness = "1px";
    /**
     * Kept as a double here, while Carries holds its own scriptsizemultiplier as a string and
     * converts it against a base of 1.0 before scaling; 16.0 times 0.6 is 9.6.
     */
    private double mscriptsizemultiplier = 0.6;
    /**
     * A medium keyword, like the fraction linethickness.
     */
    private String mslinethickness = "medium";

    // content cn of type polar: "exp" writes r e^(i theta)
    private String cnPolarPres = "polar";

    /**
     * Accessors store and return the value as given, with no null, unit or range checks, so a
     * setter can put in null or a negative size and the getter hands it back unchanged.
     */
    public String getMathvariant() { return mathvariant; }
    public void setMathvariant(final String mathvariant) { this.mathvariant = mathvariant; }
    /**
     * With the default factor, 16.0 times 0.71 is 11.36, and 11.36 times 0.71 is about 8.07, just
     * above the default scriptminsize of 8.
     */
    public double getMathsize() { return mathsize; }
    public void setMathsize(final double mathsize) { this.mathsize = mathsize; }
    public double getScriptsizemultiplier() { return scriptsizemultiplier; }
    public void setScriptsizemultiplier(final double scriptsizemultiplier) { this.scriptsizemultiplier = scriptsizemultiplier; }
    /**
     * scriptminsize is an int while mathsize is a double, so a fractional minimum cannot be
     * stored.
     */
    public int getScriptminsize() { return scriptminsize; }
    public void setScriptminsize(final int scriptminsize) { this.scriptminsize = scriptminsize; }
    public String getDecimalpoint() { return decimalpoint; }
    public void setDecimalpoint(final String decimalpoint) { this.decimalpoint = decimalpoint; }
    public String getDir() { return dir; }
    public void setDir(final String dir) { this.dir = dir; }
    public String getLquote() { return lquote; }
    public void setLquote(final String lquote) { this.lquote = lquote; }
    public String getRquote() { return rquote; }
    public void setRquote(final String rquote) { this.rquote = rquote; }
    public String getLargeOpMultiplier() { return largeOpMultiplier; }
    public void setLargeOpMultiplier(final String largeOpMultiplier) { this.largeOpMultiplier = largeOpMultiplier; }
    public String getLinethickness() { return linethickness; }
    public void setLinethickness(final String linethickness) { this.linethickness = linethickness; }
    public String getFractionLineCapMargin() { return fractionLineCapMargin; }
    public void setFractionLineCapMargin(final String fractionLineCapMargin) { this.fractionLineCapMargin = fractionLineCapMargin; }
    public String getFractionSpace() { return fractionSpace; }
    public void setFractionSpace(final String fractionSpace) { this.fractionSpace = fractionSpace; }
    public boolean isSqrtClosed() { return sqrtClosed; }
    public void setSqrtClosed(final boolean sqrtClosed) { this.sqrtClosed = sqrtClosed; }
    public String getSqrtClosedLength() { return sqrtClosedLength; }
    public void setSqrtClosedLength(final String sqrtClosedLength) { this.sqrtClosedLength = sqrtClosedLength; }
    public String getSqrtThickness() { return sqrtThickness; }
    public void setSqrtThickness(final String sqrtThickness) { this.sqrtThickness = sqrtThickness; }
    public String getErrorColor() { return errorColor; }
    public void setErrorColor(final String errorColor) { this.errorColor = errorColor; }
    public String getNotation() { return notation; }
    public void setNotation(final String notation) { this.notation = notation; }
    public String getEnclosethickness() { return enclosethickness; }
    public void setEnclosethickness(final String enclosethickness) { this.enclosethickness = enclosethickness; }
    public String getEnclosespace() { return enclosespace; }
    public void setEnclosespace(final String enclosespace) { this.enclosespace = enclosespace; }
    public String getEncloserounded() { return encloserounded; }
    public void setEncloserounded(final String encloserounded) { this.encloserounded = encloserounded; }
    public String getSubscriptPostion() { return subscriptPostion; }
    public void setSubscriptPostion(final String subscriptPostion) { this.subscriptPostion = subscriptPostion; }
    public String getSuperscriptPostion() { return superscriptPostion; }
    public void setSuperscriptPostion(final String superscriptPostion) { this.superscriptPostion = superscriptPostion; }
    public String getUnderSpace() { return underSpace; }
    public void setUnderSpace(final String underSpace) { this.underSpace = underSpace; }
    public String getOverSpace() { return overSpace; }
    public void setOverSpace(final String overSpace) { this.overSpace = overSpace; }
    public String getRowspacing() { return rowspacing; }
    public void setRowspacing(final String rowspacing) { this.rowspacing = rowspacing; }
    public String getColumnspacing() { return columnspacing; }
    public void setColumnspacing(final String columnspacing) { this.columnspacing = columnspacing; }
    public String getRowlines() { return rowlines; }
    public void setRowlines(final String rowlines) { this.rowlines = rowlines; }
    public String getColumnlines() { return columnlines; }
    public void setColumnlines(final String columnlines) { this.columnlines = columnlines; }
    public String getFrame() { return frame; }
    public void setFrame(final String frame) { this.frame = frame; }
    public String getRowlinesthickness() { return rowlinesthickness; }
    public void setRowlinesthickness(final String rowlinesthickness) { this.rowlinesthickness = rowlinesthickness; }
    public String getColumnlinesthickness() { return columnlinesthickness; }
    public void setColumnlinesthickness(final String columnlinesthickness) { this.columnlinesthickness = columnlinesthickness; }
    public String getFramelinesthickness() { return framelinesthickness; }
    public void setFramelinesthickness(final String framelinesthickness) { this.framelinesthickness = framelinesthickness; }
    public String getFramespacing() { return framespacing; }
    public void setFramespacing(final String framespacing) { this.framespacing = framespacing; }
    public String getSide() { return side; }
    public void setSide(final String side) { this.side = side; }
    public String getMinlabelspacing() { return minlabelspacing; }
    public void setMinlabelspacing(final String minlabelspacing) { this.minlabelspacing = minlabelspacing; }
    public String getLabelspacing() { return labelspacing; }
    public void setLabelspacing(final String labelspacing) { this.labelspacing = labelspacing; }
    public String getCharalign() { return charalign; }
    public void setCharalign(final String charalign) { this.charalign = charalign; }
    public String getCharspacing() { return charspacing; }
    public void setCharspacing(final String charspacing) { this.charspacing = charspacing; }
    public String getMrowspacing() { return mrowspacing; }
    public void setMrowspacing(final String mrowspacing) { this.mrowspacing = mrowspacing; }
    public String getLineleading() { return lineleading; }
    public void setLineleading(final String lineleading) { this.lineleading = lineleading; }
    public String getLocation() { return location; }
    public void setLocation(final String location) { this.location = location; }
    public String getCrossout() { return crossout; }
    public void setCrossout(final String crossout) { this.crossout = crossout; }
    public String getCarrythickness() { return carrythickness; }
    public void setCarrythickness(final String carrythickness) { this.carrythickness = carrythickness; }
    public double getMscriptsizemultiplier() { return mscriptsizemultiplier; }
    public void setMscriptsizemultiplier(final double mscriptsizemultiplier) { this.mscriptsizemultiplier = mscriptsizemultiplier; }
    public String getMslinethickness() { return mslinethickness; }
    public void setMslinethickness(final String mslinethickness) { this.mslinethickness = mslinethickness; }
    /**
     * Any string is accepted; the field comment names only exp, and the default is polar.
     */
    public String getCnPolarPres() { return cnPolarPres; }
    public void setCnPolarPres(final String cnPolarPres) { this.cnPolarPres = cnPolarPres; }
}
