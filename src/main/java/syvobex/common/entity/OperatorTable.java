package syvobex.common.entity;

import syvobex.common.BorderStyle;
import syvobex.common.mathml2.OperatorSpec;
import syvobex.common.MathMLParser;

/**
 * Lookups in the operator dictionary, the operator names and the glyph table, each a string of
 * ';'-delimited entries.
 */
public final class OperatorTable {

	/** list of entity codes that count as simple symbols */
	private static String simpleSymbolCodes;
	
	static {
		// The leading ";" and the ";" after each code let a search for ";CODE;" match whole codes
		// only, never the tail of a longer one.
		simpleSymbolCodes = ";";
		simpleSymbolCodes += "2212;"; //MINUS SIGN
		simpleSymbolCodes += "B1;"; // PLUS-MINUS SIGN
		simpleSymbolCodes += "2062;"; // INVISIBLE TIMES
		simpleSymbolCodes += "2061;"; // FUNCTION APPLICATION
		simpleSymbolCodes += "B7;"; // MIDDLE DOT
		simpleSymbolCodes += "2C;"; // COMMA
		simpleSymbolCodes += "2E;"; // FULL STOP
		simpleSymbolCodes += "2146;"; // DOUBLE-STRUCK ITALIC D
		simpleSymbolCodes += "2D9;"; // DOT ABOVE
	}
	/**
	 * Check if this symbol is a plain ASCII character or one of the
	 * listed special codes. Null or empty strings count as simple.
	 */
	public static boolean isSimpleSymbol(String s) {
		if (s == null || s.length() == 0)
			return true;
		// Only the first character decides the ASCII case; 0x7F itself does not count.
		char c = s.charAt(0); // normal character
		if (c < 0x7F)
			return true;
		String code = BorderStyle.firstCharToHex(s);
		if (simpleSymbolCodes.indexOf(";" + code + ";") >= 0)
			return true;
		return false;
	}
	
	/**
	 * Get semicolon separated string of the operator names followed by
	 * the decoded single-code names of the operator dictionary.
	 * @return semicolon separated string of names
	 */
	public static String getDictionaryNames() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(LatexTables.operatorNames);
		String tab = LatexTables.operatorDictionary;
		int pos = -1; // current position
		// Each "=" ends one dictionary name, which is read back to the preceding ";". Starting at
		// -1 acts as 0 for indexOf.
		while ((pos = tab.indexOf("=", pos)) >= 0) {
			String item = tab.substring(tab.lastIndexOf(";", pos)+1, pos);
			if (item.indexOf(" ") == -1) { // skip names made of several codes
				buffer.append(BorderStyle.hexEntityToChar(item) + ";");
			}
			// Steps past this "=" so the next search finds the following one.
			pos++;
		}
		return buffer.toString();
	}
		
	/**
	 * Get all attributes for an operator defined by its value string,
	 * such as the content of an mo element.
	 * Unspecified properties keep their default values.
	 * @param value operator string
	 */
	public static OperatorSpec createOperator(String value) {
		OperatorSpec spec = createDefaultOperator();
		// the full string has to match with lookups if it solely contains names
		String fullName = "";
		String names = LatexTables.operatorNames; // hex names to be concatenated
		// A listed operator name is matched as the space-separated hex codes of all its
		// characters, e.g. a two-letter name becomes "XXXX YYYY". An unlisted value of several
		// characters gets no dictionary attributes.
		if (names.indexOf(";" + value + ";") >= 0) {
			for (int i=0; i<value.length(); i++)
				fullName += " " + BorderStyle.charHexAt(value,i);
			fullName = BorderStyle.trim(fullName);
		} else
			if (value.length() == 1)
				fullName = BorderStyle.charHexAt(value,0); // one letter

		// set default attributes
		if (fullName.length() > 0) {
			String attribs = lookupDictionaryValue(fullName);
			// Without a direct entry the alternative name is tried once. If that also fails, the
			// defaults stay.
			if (attribs == null) {
				String alt = BorderStyle.findCombiningBase(fullName);
				if (alt != null)
					attribs = lookupDictionaryValue(alt);
			}
			if (attribs != null)
				spec.parseEntry(attribs);
		}

		// set extras
		boolean integral = false;
		// Only a single character with a four-digit hex code can be flagged as an integral.
		if (value != null && value.length() != 0 && value.length() <= 1) {
			{
				String code = BorderStyle.firstCharToHex(value);
				if (code.length() == 4) {
					if (LatexTables.integralCodes.indexOf(";" + code + ";") >= 0) {
						integral = true;
					}
				}
			}
		}
		spec.setIntegral(integral);

		if (value != null && value.length() != 0 && value.length() <= 1) {
			{
				String code = BorderStyle.firstCharToHex(value);
				if (code.length() == 4) {
					if (LatexTables.secondaryCodes.indexOf(";" + code + ";") < 0) {
					}
				}
			}
		}
		// plus/minus
		boolean plusMinus = false;
		// Any '+' or '-' anywhere in the value sets the flag, e.g. "+=" too. Null leaves it false.
		if (value != null) {
			if (value.indexOf("+") >= 0) {
				plusMinus = true;
			} else if (value.indexOf("-") >= 0) {
				plusMinus = true;
			}
		}
		spec.setPlusOrMinus(plusMinus);
		return spec;
	}
	
	/**
	 * Width of the space with the given index, converted for the font size.
	 * @param intIndex 1 to 7
	 * @param fSize current font size
	 */
	public static double getSpaceWidth(int intIndex, double fSize) {
		// Index n gives n/18 em (0.0555556 is 1/18). For example, index 3 at size 20 gives
		// 0.166667 * 20 * 0.7 = 2.33. Any other index gives 0.
		String width = "0";
		if (intIndex == 1)
			width = "0.0555556em";
		else
			if (intIndex == 2)
				width = "0.111111em";
			else
				if (intIndex == 3)
					width = "0.166667em";
				else
					if (intIndex == 4)
						width = "0.222222em";
					else
						if (intIndex == 5)
							width = "0.277778em";
						else
							if (intIndex == 6)
								width = "0.333333em";
							else
								if (intIndex == 7)
									width = "0.388889em";
		return LengthUnits.convertLength(width, fSize);
	}
	
	/**
	 * Create new operator with default attributes, in infix form.
	 */
	public static OperatorSpec createDefaultOperator() {
		OperatorSpec spec = new OperatorSpec();
		spec.selectForm("infix");
		return spec;
	}
	
	/**
	 * Lookup spec value for an operator in operator dictionary.
	 * @param pattern operator name to search in dictionary
	 * @return attribute string or null
	 */
	private static String lookupDictionaryValue(String pattern) {
		// Framing with ";" and "=" lets only a whole name match. The value runs to the next ";",
		// so every entry must end with one.
		pattern = ";" + pattern + "=";
		String table = LatexTables.operatorDictionary;
		int start = table.indexOf(pattern);
		if (start >= 0) {
			int end = table.indexOf(";", start+pattern.length());
			return table.substring(start+pattern.length(), end);
		}
		return null;
	}
	
	/**
	 * Given a single character, the glyph width is calculated
	 * from its entry in the glyph dictionary.
	 * @param s one letter
	 * @param ratio space to glyph size ratio e.g. font size
	 * @return width, or -1 if not found
	 */
	public static double getGlyphWidth(String s, double ratio) {
		// A glyph entry splits into code, kind and "a/b", and the width is a / b * ratio, e.g.
		// "3/5" at ratio 20 gives 12.
		String[] parts = lookupGlyphParts(s);
		if (parts == null)
			return -1;
		String numbers = parts[2]; // separated by slash
		String[] fraction = numbers.split("/");
		double d = MathMLParser.parseDoubleOrDefault(fraction[0], 0.0);
		double d2 = MathMLParser.parseDoubleOrDefault(fraction[1],0.0);
		d = d / d2 * ratio;
		return d;
	}
	
	/**
	 * Given a single character, the inverse of the glyph width ratio
	 * is calculated from its entry in the glyph dictionary.
	 * @param s one letter
	 * @param ratio space to glyph size ratio e.g. font size
	 * @return inverse width, or -1 if not found
	 */
	public static double getInverseGlyphWidth(String s, double ratio) {
		String[] parts = lookupGlyphParts(s);
		if (parts == null)
			return -1;
		String numbers = parts[2]; // separated by slash
		String[] fraction = numbers.split("/");
		// Reverses the fraction, e.g. "3/5" at ratio 20 gives 5 / 3 * 20 = 33.3.
		double d = MathMLParser.parseDoubleOrDefault(fraction[1], 0.0);
		double d2 = MathMLParser.parseDoubleOrDefault(fraction[0],0.0);
		d = d / d2 * ratio;
		return d;
	}
	
	public static boolean isHorizontalGlyph(String s) {
		String[] parts = lookupGlyphParts(s);
		if (parts == null)
			return false;
		// A kind starting with SB counts as both horizontal and vertical.
		if (parts[1].indexOf("SH") == 0 || parts[1].indexOf("SB") == 0)
			return true;
		return false;
	}
	
	public static boolean isVerticalGlyph(String s) {
		String[] parts = lookupGlyphParts(s);
		if (parts == null)
			return false;
		if (parts[1].indexOf("SV") == 0 || parts[1].indexOf("SB") == 0)
			return true;
		return false;
	}
	
	/**
	 * Lookup glyph dictionary for one character.
	 * @param s single letter
	 * @return null if not found, else the entry split at spaces
	 */
	private static String[] lookupGlyphParts(String s) {
		// Strings longer than one character are never looked up.
		if (s == null || s.length() > 1)
			return null;
		String entry = lookupGlyphCode(s);
		if (entry == null)
			return null;
		String[] parts = entry.split(" ");
		// Entries of kind sym, eq or eqs point to the entry whose code is in the third field. Only
		// one level is followed.
		if (parts[1].indexOf("sym") == 0 || parts[1].equals("eq") || parts[1].indexOf("eqs") == 0) {
			parts = lookupGlyphEntry(parts[2]).split(" ");
		}
		return parts;
	}
	
	/**
	 * Lookup glyph dictionary for the code of one character.
	 * @param s single letter
	 * @return null if not found, else a space delimited string
	 */
	public static String lookupGlyphCode(String s) {
		String code = BorderStyle.firstCharToHex(s);
		// These two codes are looked up under the entries of other codes.
		if ("FE38".equals(code)) {
			code = "23DF";
		} else if ("FE37".equals(code)) {
			code = "23DE";
		}
		int len = code.length();
		// Codes are left-padded to four digits to match the table keys, e.g. "2C" becomes "002C".
		for (int i=len; i<4; i++)
			code = "0" + code;
		return lookupGlyphEntry(code);
	}
	
	/**
	 * Lookup glyph dictionary for a character code.
	 * @param s character code
	 * @return null if not found, else a space delimited string.
	 * If the return value is again like {@code sym XXXX} it may need additional lookup.
	 */
	public static String lookupGlyphEntry(String s) {
		String table = LatexTables.glyphTable;
		// The space after the key keeps a code from matching the start of a longer one. The
		// returned entry keeps its leading ';', which becomes part of the first field.
		int index = table.indexOf(";" + s + " ");
		if (index >= 0) {
			return table.substring(index, table.indexOf(";", index+1));
		}
		return null;
	}
}
