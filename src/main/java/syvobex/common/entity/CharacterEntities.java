package syvobex.common.entity;

import syvobex.common.BorderStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookup and escaping of non-ASCII characters using the entity tables.
 */
public final class CharacterEntities {

	/**
	 * Parallel lists filled on the first escape; the name at index i belongs to the code at index
	 * i.
	 */
	private static List<String> entityNames = new ArrayList<String>();
	private static List<String> entityCodes = new ArrayList<String>();

	/**
	 * Check the prefix of a particular entry
	 * in the character entity set.
	 * @param prefix letter to check
	 * @return true if prefix found in character set
	 */
	public static boolean hasPrefixEntry(String prefix) {
		// Matches "|" plus the prefix at the start of any field, code or name alike.
		if (LatexTables.latexCommandTable.indexOf("|" + prefix) >= 0)
			return true;
		return false;
	}

	/**
	 * Check whether a particular entry exists
	 * in the character entity set.
	 * @param letter to check
	 * @return true if entry found in character set
	 */
	public static boolean hasEntry(String letter) {
		// The whole field must match, so a partial name is not found.
		if (LatexTables.latexCommandTable.indexOf("|" + letter + "|") >= 0)
			return true;
		return false;
	}

	/**
	 * Return the decoded code that precedes an entry of the entity set.
	 * @param letter to check
	 * @return decoded string of the preceding code, else null
	 */
	public static String getEntryValue(String letter) {
		String table = LatexTables.latexCommandTable;
		// Table fields come in code-then-name pairs, so the field before a name is its hex code.
		// For example, "|CODE|name|" gives CODE decoded.
		int index = table.indexOf("|" + letter + "|");
		String code = (index == -1) ? null :
			table.substring(table.lastIndexOf("|",index-1)+1, index);
		if (code == null)
			return null;
		return BorderStyle.hexEntityToChar(code);
	}

	/**
	 * Gets the escape name of a character from the entity tables. Returns
	 * an empty string if not found.
	 */
	private static String escapeCodepoint(String content) {
		if (content.length() <= 0)
			return "";
		char c1 = content.charAt(0);
		// Upper-case hex without leading zeros; the list codes go through normalizeHexCode before
		// they are compared with it.
		String code = Integer.toHexString(c1).toUpperCase(); // xml hex code
		while (code.indexOf("0") == 0)
			code = code.substring(1, code.length());
		if (entityCodes.size() == 0) { // load only once
			// Both lists are split on commas. The name list needs at least as many entries as the
			// code list.
			String[] codes = LatexTables.entityCodeList.split(",");
			String[] names = LatexTables.entityNameList.split(",");
			for (int i=0; i<codes.length; i++) {
				String colCode = BorderStyle.normalizeHexCode(codes[i]);
				entityCodes.add(colCode);
				entityNames.add(names[i]);
			}
		}
		for (int i=0; i<entityCodes.size(); i++) {
			if (code.equals(entityCodes.get(i))) {
				// Names from the code list get a leading backslash here.
				return "\\" + entityNames.get(i);
			}
		}

		// fall back to the name following the code in the entity table
		String table = LatexTables.latexCommandTable;
		int index = table.indexOf("|" + code + "|");
		if (index == -1)
			return "";

		// Skips the code and its two bars to reach the following name, which keeps its backslash.
		int subIndex = index+code.length()+2;
		return table.substring(subIndex, table.indexOf("|", subIndex));
	}

	/**
	 * Convert non-ASCII characters to backslash escapes
	 *  e.g. {@code \alpha}, where a name is known.
	 * Non-breaking spaces become plain spaces.
	 * The default case is to leave characters unchanged,
	 * e.g. Cyrillic unicode characters.
	 * @param s string to escape
	 * @return escaped string, or an empty string for null
	 */
	public static String escapeString(String s) {
		if (s == null)
			return "";
		StringBuffer buff = new StringBuffer("");
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// A non-breaking space turns into a plain space before any other test.
			if (ch == '\u00a0') {
				ch = ' ';
			}
			if (ch == '\u2223') { // divides sign is kept as is
				buff.append("" + ch);
				continue;
			}
			// The entity lists are tried first, then the character's own name. If both are empty
			// the character is kept.
			if (ch > 0x7F) {
				// Try to get special name of the character
				String content = escapeCodepoint("" + ch);
				if (content.length() > 0) {
					buff.append(content);
				} else {
					// Try the character's own name
					String s2 = BorderStyle.hexToEntityName(ch);
					if (s2.length() > 0) {
						buff.append("\\" + s2);
					} else {
						buff.append("" + ch);
					}
				}
			}
			else
				buff.append(""+ch);
		}
		return buff.toString();
	}
}
