package syvobex.font.registry;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;

import java.util.List;

public final class FontFamily {

    private String name;
    private String urlFolder;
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
            final FontEntry cfg = (FontEntry) entries.get(i);
            if (cfg.getStyleName().equals(styleName)) {

                final String rgsStr = cfg.getRanges();
                boolean found = false;
                // An entry with null ranges accepts every code.
                if (rgsStr == null) { // free range, any code can be satisfied
                    found = true;
                } else {
                    final String hexCod = BorderStyle.firstCharToHex(text);
                    final String block;
                    final String code;
                    // Codes of one or two hex digits go to block "0". For example, "41" is looked
                    // up under ";0:".
                    if (hexCod.length() <= 2) // single byte
                    {
                        block = "0"; // no block specification
                        code = hexCod;
                    } else {
                        block = hexCod.substring(0, hexCod.length() - 2); // high bytes select the block
                        code = hexCod.substring(hexCod.length() - 2, hexCod.length());
                    }

                    // Each block list must be closed by ";", because the code list is cut at the
                    // next ";".
                    if (rgsStr.indexOf(";" + block + ":") != -1) {
                        final int icod = MathMLParser.parseHex(code);
                        final int range = rgsStr.indexOf(";" + block + ":");
                        final String[] codarr = rgsStr.substring(range + (block.length() + 2), rgsStr.indexOf(
                                ";", range + (block.length() + 2))).split(",");

                        for (int j = 0; j < codarr.length; j++) {
                            // An exact match is a string comparison, so case and zero-padding must
                            // match firstCharToHex output. Range bounds are compared as parsed
                            // numbers.
                            if (codarr[j].equals(code)) { // exact match
                                found = true;
                                break;
                            } else if (codarr[j].indexOf("-") >= 0) { // range notation
                                final int min = MathMLParser.parseHex(codarr[j]
                                        .substring(0, codarr[j].indexOf("-")));
                                final int max = MathMLParser.parseHex(codarr[j].substring(codarr[j]
                                        .indexOf("-") + 1, codarr[j].length()));
                                if ((icod >= min) && (icod <= max)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (found) {
                    return cfg;
                }
            }
        }
        return null;
    }
}
