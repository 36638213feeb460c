/*
 * Holds one configured font face: its family and style names, the AWT font name, an id, a string
 * of covered code ranges and a sample character, each set and read through plain accessors.
 */
package syvobex.font.registry;

public final class FontEntry {

    private String familyName;
    private String styleName;

    private String fontName;
    private String id;
    /**
     * Null means the entry covers every code; otherwise it holds ";block:code,lo-hi,...;" sections
     * in hex, which FontFamily.findEntry reads.
     */
    private String ranges;
    private String sampleChar;

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(final String family) {
        this.familyName = family;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(final String style) {
        this.styleName = style;
    }

    /** The AWT family name of the font file. */
    public final String getFontName() {
        return this.fontName;
    }

    public final void setFontName(final String fontName) {
        this.fontName = fontName;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(final String id) {
        this.id = id;
    }

    public final String getRanges() {
        return this.ranges;
    }

    public final void setRanges(final String ranges) {
        this.ranges = ranges;
    }

    /** The family's sample character. */
    public final String getSampleChar() {
        return this.sampleChar;
    }

    public final void setSampleChar(final String sampleChar) {
        this.sampleChar = sampleChar;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof FontEntry)) {
            return false;
        } else {
            final FontEntry fe = (FontEntry) obj;
            // Equality rests on the id alone, so entries with different names or ranges but the
            // same id are equal; the id must be set before comparing.
            return this.id.equals(fe.id);
        }
    }
}
