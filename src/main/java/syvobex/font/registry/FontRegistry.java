/*
 * Keeps a static, shared list of font families plus default and fallback settings, and maps a
 * family, style and text to a FontEntry. resolve tries the requested family, then the default
 * family, then, if fallback is enabled, each untried name from the comma-separated fallback list.
 * Within each family matchInFamily retries with the styles from MathMLStyle.getDefault until one
 * matches or "normal" has been tried. Families must be registered and the default family set
 * before resolving, since every lookup reads the shared list.
 */
package syvobex.font.registry;

import syvobex.common.MathMLStyle;

import java.util.ArrayList;
import java.util.List;

public final class FontRegistry {

    private static boolean fallbackEnabled = false;
    private static String fallbackList = "";
    private static String defaultFamily = "";
    /**
     * Created lazily by getFamilies; registration order decides which family wins when two share a
     * name.
     */
    private static List families = null;

    public static FontEntry resolve(final String familyName, final String prefStyle, final String text) {
        final FontFamily family = findFamily(familyName);
        if (family == null) {
            // An unknown family is an error, while a known family that lacks the character falls
            // through to the default and fallback families.
            throw new RuntimeException("No configuration for family:" + familyName);
        }

        FontEntry entry = matchInFamily(family, prefStyle, text);
        if (entry != null) {
            return entry;
        } else {
            // Names are kept as ",a,b," so that indexOf of ",name," matches whole names only:
            // ",ab," is not found inside ",abc,".
            String triedSet = "," + family.getName() + ",";

            if (!family.getName().equals(defaultFamily)) { // Try default family
                final FontFamily defaultFontFamily = findFamily(defaultFamily);
                entry = matchInFamily(defaultFontFamily, prefStyle, text);
                if (entry != null) {
                    return entry;
                } else {
                    triedSet += defaultFontFamily.getName() + ",";
                }
            }

            if (fallbackEnabled) { // try other families
                FontFamily fallbackFamily;
                // The loop ends when findFallback returns null: every listed name has been tried,
                // or the next untried name is not registered.
                while ((fallbackFamily = findFallback(triedSet)) != null) {
                    triedSet += fallbackFamily.getName() + ",";
                    entry = matchInFamily(fallbackFamily, prefStyle, text);
                    if (entry != null) {
                        return entry;
                    }
                }
            }
            return null;
        }
    }

    private static FontFamily findFallback(final String triedSet) {
        final String[] names = fallbackList.split(",");
        for (int i = 0; i < names.length; i++) {
            // Fallback names are taken in list order, and the first one not yet tried wins. An empty
            // name would select the default family, which is always tried already.
            if (names[i].length() > 0 && triedSet.indexOf("," + names[i] + ",") == -1) {
                return findFamily(names[i]);
            }
        }
        return null;
    }

    /**
     * Each retry replaces prefStyle with its default style and "normal" is the last one tried, so
     * the loop needs the default chain to reach "normal".
     */
    private static FontEntry matchInFamily(final FontFamily ff, String prefStyle, final String text) {
        FontEntry fe = ff.findEntry(prefStyle, text);
        if (fe != null) {
            return fe;
        } else {
            while (true) {
                if ("normal".equals(prefStyle)) {
                    return null;
                }
                prefStyle = MathMLStyle.getDefault(prefStyle);
                fe = ff.findEntry(prefStyle, text);
                if (fe != null) {
                    return fe;
                } else {
                    // continue to the next prefered style
                }
            }
        }
    }

    /**
     * Returns the first registered family whose entry style name equals styleName. If none matches,
     * it returns the default family name.
     */
    public static String familyOf(final String styleName) {
        // Families are scanned in registration order, so a style found in several families
        // resolves to the first one registered.
        for (int i = 0; i < getFamilies().size(); i++) {
            final FontFamily ff = (FontFamily) getFamilies().get(i);
            if (ff.hasEntry(styleName)) {
                return ff.getName();
            }
        }
        return defaultFamily;
    }

    private static FontFamily findFamily(String familyName) {
        if ((familyName == null) || (familyName.length() == 0)) {
            // A null or empty name means the default family, so resolve with a null family
            // searches the default family first.
            familyName = defaultFamily;
        }
        for (int i = 0; i < getFamilies().size(); i++) {
            final FontFamily ff = (FontFamily) getFamilies().get(i);
            if (ff.getName().equals(familyName)) {
                return ff;
            }
        }
        return null;
    }

    private static List getFamilies() {
        if (families == null) {
            families = new ArrayList();
        }
        return families;
    }

    public static void registerFamily(final FontFamily familyCfg) {
        getFamilies().add(familyCfg);
    }

    public static FontEntry resolveDefault() {
        final FontFamily family = findFamily(defaultFamily);
        // Requires the default family to be registered, since family is dereferenced without a
        // check.
        return family.findEntry("normal", "X");
    }

    public static void setFallbackList(final String fbList) {
        fallbackList = fbList;
    }

    public static String getDefaultFamily() {
        return defaultFamily;
    }

    public static void setDefaultFamily(final String value) {
        defaultFamily = value;
    }

    public static void setFallbackEnabled(final boolean fallbackEnabled) {
        FontRegistry.fallbackEnabled = fallbackEnabled;
    }
}
