package syvobex.conversion.latex;

import syvobex.common.BorderStyle;
import syvobex.common.entity.CharacterEntities;
import syvobex.common.entity.LatexTables;

/**
 * A simple scanner that replaces Latex commands with their mapped functions, symbols and operators.
 *
 */
public final class LatexSymbolConverter {

	/** List of latex tokens that are never replaced. */
	private static String noSplitTokens = ",sup,inf,#,$,";
	
	/** List of commands that the scanner skips. */
	private static String specialCommands = "newline|sfrac|cfrac|prescript";
	
	
	
	/**
	 * Replace Latex commands with their mapped values.
	 */
	public static String mapLatexCommands(String latexFormula) {
		// The search starts at -1, which indexOf treats as 0.
		int i = -1;
		String command = null;
		StringBuffer escapeBuffer = null;
		
		// tokenize to check for skipped commands
		String[] skippedCommands = LatexSymbolConverter.specialCommands.split("\\|");
		
		// iterate over all possible symbols
		while ((i = latexFormula.indexOf("\\", i)) >= 0) {
			// i now points at the first character after the backslash. Replacements below start at
			// i - 1 so the backslash is consumed too.
			i++;
			
			// quick test for skipped commands
			boolean isSkippedCommand = false;
			for (int k = 0; k < skippedCommands.length; k++) {
				// This is a prefix match: "\cfrac" and also "\newlinex" are left untouched here
				// for later handlers.
				if (latexFormula.indexOf(skippedCommands[k], i) == i) {
					isSkippedCommand = true;
					break;
				}
			}
			if (!isSkippedCommand) {
				
				// find the longest possible token in the entity table
				String entityEntry = "";
				// Grows the candidate one character at a time while it is still a prefix of some
				// entity, and keeps the last prefix that matched.
				for (int k = i; k <= latexFormula.length(); k++) {
					if (k - i > 0) {
						command = latexFormula.substring(i, k);
						if (!CharacterEntities.hasPrefixEntry("\\" + command)) {
							break;
						}
						else {
							entityEntry = command;
						}
					}
				}
				
				// the token must also be a complete entry
				if (!CharacterEntities.hasEntry("\\" + entityEntry)) {
					entityEntry = "";
				}
				// skip tokens that must not be replaced
				if (LatexSymbolConverter.noSplitTokens.indexOf("," + entityEntry + ",") >= 0) {
					entityEntry = "";
				}
				
				
				// find the longest possible token in the symbol list
				String symbolEntry = "";
				int symbolIndex = -1;
				// commandNames and symbolCodes are parallel comma lists; symbolIndex selects the
				// same position in both. The longest match wins, and on a tie the earlier entry
				// stays.
				String[] commands = LatexTables.commandNames.split(",");
				for (int k = 0; k < commands.length; k++) {
					String symbol = commands[k];
					if (symbol.length() != 0) {
						if (LatexSymbolConverter.noSplitTokens.indexOf("," + symbol + ",") >= 0) {
							// do not break up function at this point
							continue;
						}
						if (latexFormula.indexOf(symbol, i) == i) {
							if (symbolEntry.length() < symbol.length()) {
								symbolEntry = symbol;
								symbolIndex = k;
							}
						}
					}
				}

				
				// find the longest possible token in the operator list
				String operatorEntry = "";
				for (int k = i; k <= latexFormula.length(); k++) {
					// Operator candidates are at least two characters long. A full match must be
					// followed by ';' or '=' in operatorChars.
					if (k - i >= 2) {
						command = latexFormula.substring(i, k);
						boolean isOpChar = LatexTables.operatorChars.indexOf("=" + command) >= 0;
						if (!isOpChar) {
							break;
						}
						operatorEntry = command;
					}
				}
				if (LatexTables.operatorChars.indexOf("=" + operatorEntry + ";") < 0 &&
						LatexTables.operatorChars.indexOf("=" + operatorEntry + "=") < 0) {
					// not a valid operator
					operatorEntry = "";
				}
				if (LatexSymbolConverter.noSplitTokens.indexOf("," + operatorEntry + ",") >= 0) {
					// do not break up function at this point
					operatorEntry = "";
				}
				
				
				// An entity wins ties. A symbol or operator must be strictly longer than each
				// other candidate.
				if (operatorEntry.length() != 0 || symbolEntry.length() != 0 || entityEntry.length() != 0) {
					if (entityEntry.length() >= symbolEntry.length() && entityEntry.length() >= operatorEntry.length()) {
						// found the function name!
						String c = CharacterEntities.getEntryValue("\\" + entityEntry);
						escapeBuffer = new StringBuffer(latexFormula);
						// Example: "\alpha+1" with i = 1 and entity "alpha" replaces indices 0 to
						// 6, removing the backslash and the name.
						latexFormula = escapeBuffer.replace(i - 1, i + entityEntry.length(), c).toString();
					}
					else if (symbolEntry.length() > entityEntry.length() && symbolEntry.length() > operatorEntry.length()) {
						// found the mapped symbol!
						String c = LatexTables.symbolCodes.split(",")[symbolIndex];
						String escChar = BorderStyle.toLatexSymbol(c);
						escapeBuffer = new StringBuffer(latexFormula);
						latexFormula = escapeBuffer.replace(i - 1, i + symbolEntry.length(), escChar).toString();
					}
					else if (operatorEntry.length() > entityEntry.length() && operatorEntry.length() > symbolEntry.length()) {
						// found the operator name!
						String escChar = BorderStyle.toLatexSymbol(operatorEntry);
						escapeBuffer = new StringBuffer(latexFormula);
						latexFormula = escapeBuffer.replace(i - 1, i + operatorEntry.length(), escChar).toString();
					}	
					
				}
				// else looking for another symbol...
			}
		}
		
		return latexFormula;
	}
	

	/**
	 * Convenience method to escape XML characters &lt; &gt;.
	 */
	public static String escapeXml(String text) {
		// Null input is returned as null.
		if (text == null) {
			return null;
		}
		
		// Only '<' and '>' are escaped. '&' and quotes are copied unchanged.
		StringBuffer escapedText = new StringBuffer("");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				escapedText.append("&lt;");
			}
			else if (c == '>') {
				escapedText.append("&gt;");
			}
			else {
				c = text.charAt(i);
				// A character above 0x7F becomes a named entity when a name exists, otherwise it
				// is copied as is.
				if (c > 0x7F) {
					// char is outside ASCII range, convert to an entity if it has a name
					String entityName = BorderStyle.hexToEntityName(c);
					if (entityName.length() > 0) {
						escapedText.append("&" + entityName +";");
					}
					else {
						escapedText.append("" + c);
					}
				}
				else {
					// char is an ordinary ASCII value (0 to 127)
					escapedText.append("" + c);
				}
			}
		}
		return escapedText.toString();
	}
	
	
}
