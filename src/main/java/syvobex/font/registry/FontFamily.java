/*
 * Groups the font entries of one named family and picks among them by style name and character
 * coverage. Entries are scanned in list order, so the first entry whose style matches and whose
 * ranges cover the character wins. setEntries must be called before hasEntry or findEntry, which
 * read the list directly. FontRegistry holds these families and calls findEntry while resolving a
 * font.
 */
package syvobex.font.registry;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;

import java.util.List;

public final class FontFamily {

    private String name;
    private String urlFolder;
    /**
     * Holds FontEntry objects in priority order; any other element type fails the casts below.
     */
    private List entries;

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getUrlFolder() {
        return this.urlFolder;
    }

    public final void setUrlFolder(final String urlFolder) {
        this.urlFolder = urlFolder;
    }

    public final void setEntries(final List entries) {
        this.entries = entries;
    }

    public final boolean hasEntry(final String styleName) {
        for (int i = 0; i < entries.size(); i++) {
            // Style names compare exactly and with case; character coverage is not checked here.
            if (((FontEntry) entries.get(i)).getStyleName().equals(styleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry with style name styleName that covers the first character of
     * text. The ranges format is ";block:code,lo-hi,...;" in hex. For U+2211 the hex is "2211",
     * the block is "22" and the code is "11", so it matches ";22:11;" or ";22:00-FF;".
     */
    public final FontEntry findEntry(final String styleName, final String text) {
        for (int i = 0; i < entries.size(); i++) {
            final FontEntry entry = (FontEntry) entries.get(i);
            if (entry.getStyleName().equals(styleName)) {

                final String ranges = entry.getRanges();
                boolean found = false;
                if (ranges == null) { // free range, any code can be satisfied
                    found = true;
                } else {
                    final String hexCode = BorderStyle.firstCharToHex(text);
                    final String block;
                    final String code;
                    // A code of at most two hex digits, such as "41", is looked up under block
                    // "0", so such characters need a ";0:...;" section.
                    if (hexCode.length() <= 2) // single byte
                    {
                        block = "0"; // no block specification
                        code = hexCode;
                    } else {
                        block = hexCode.substring(0, hexCode.length() - 2); // high bytes select the block
                        code = hexCode.substring(hexCode.length() - 2, hexCode.length());
                    }

                    // Only the first section for the block is read, and an entry whose ranges lack
                    // that block is not returned even though its style matches.
                    if (ranges.indexOf(";" + block + ":") != -1) {
                        final int codeValue = MathMLParser.parseHex(code);
                        final int range = ranges.indexOf(";" + block + ":");
                        // The code list runs from just after ";block:" to the next ";". For
                        // ";22:11,A0-AF;" and block "22" it is "11,A0-AF".
                        final String[] codes = ranges.substring(range + (block.length() + 2), ranges.indexOf(
                                ";", range + (block.length() + 2))).split(",");

                        for (int j = 0; j < codes.length; j++) {
                            // Exact entries compare as text, so their case and digit count must
                            // match the code string; range ends go through parseHex and compare as
                            // integers, so "A0-AF" covers "A5".
                            if (codes[j].equals(code)) { // exact match
                                found = true;
                                break;
                            } else if (codes[j].indexOf("-") >= 0) { // range notation
                                final int min = MathMLParser.parseHex(codes[j]
                                        .substring(0, codes[j].indexOf("-")));
                                final int max = MathMLParser.parseHex(codes[j].substring(codes[j]
                                        .indexOf("-") + 1, codes[j].length()));
                                if ((codeValue >= min) && (codeValue <= max)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (found) {
                    return entry;
                }
            }
        }
        // No entry of that style covers the character; matchInFamily then retries with other
        // styles.
        return null;
    }
}
