/*
 * Holds the styling state of one MathML element: variant name, size, colours, direction, display
 * style, script level and four line-drawing flags. Bold and italic are not separate fields; both
 * are encoded in the variant string. setBold and setItalic rewrite that string through adjustBold
 * and adjustItalic, which map between the compound variant names. The static helpers read and
 * transform variant strings, so callers can use them without an instance.
 */
package syvobex.common;

public class MathMLStyle {
	/**
	 * Null means no variant chosen; isBold and isItalic then report false, and both adjust methods
	 * treat null like "normal".
	 */
	private String mathVariant;
	private double mathSize = 0;
	private String color;
	private String bgColor;
	private boolean displayStyle = true;
	private String direction;
	private int scriptLevel = 0;

	private boolean drawBaseline = false;
	private boolean drawAxisline = false;
	private boolean drawSuperscriptline = false;
	private boolean drawMaxwidthline = false;

	/**
	 * Copies every field through its setter; all fields are strings or primitives, so the copy and
	 * the original change independently. A new field must be added here too, or copies will lose
	 * it.
	 */
	public MathMLStyle getCopy() {
		MathMLStyle newStyle = new MathMLStyle();
		newStyle.setMathvariant(mathVariant);
		newStyle.setMathsize(mathSize);
		newStyle.setColor(color);
		newStyle.setBgcolor(bgColor);
		newStyle.setDir(direction);
		newStyle.setDisplaystyle(displayStyle);
		newStyle.setScriptlevel(scriptLevel);
		newStyle.setDrawAxisline(drawAxisline);
		newStyle.setDrawBaseline(drawBaseline);
		newStyle.setDrawMaxwidthline(drawMaxwidthline);
		newStyle.setDrawSuperscriptline(drawSuperscriptline);
		return newStyle;
	}

	public String getMathvariant() {
		return mathVariant;
	}

	/**
	 * The getMathML_ and setMathML_ methods are aliases that read and write the same fields as the
	 * plain accessors.
	 */
	public String getMathML_mathvariant() {
		return mathVariant;
	}

	public void setMathvariant(String mathVariant) {
		this.mathVariant = mathVariant;
	}

	public void setMathML_mathvariant(String mathVariant) {
		this.mathVariant = mathVariant;
	}

	/**
	 * Only variant, size and colour are reset; background, direction, display style, script level
	 * and the draw flags keep their current values.
	 */
	public void setDefaultValues(MathMLSettings settings) {
		mathVariant = settings.getMathvariant();
		mathSize = settings.getMathsize();
		color = "black";
	}

	/**
	 * Bold is merged into the existing variant, for example "italic" with true becomes
	 * "bold-italic" and "bold-fraktur" with false becomes "fraktur".
	 */
	public void setBold(boolean bold) {
		mathVariant = adjustBold(mathVariant, bold);
	}

	/**
	 * For example "bold" with true falls through to the suffix case and becomes "bold-italic".
	 */
	public void setItalic(boolean italic) {
		mathVariant = adjustItalic(mathVariant, italic);
	}

	public double getMathsize() {
		return mathSize;
	}

	public double getMathML_mathsize() {
		return mathSize;
	}

	public void setMathsize(double mathSize) {
		this.mathSize = mathSize;
	}

	public void setMathML_mathsize(double mathSize) {
		this.mathSize = mathSize;
	}

	public String getColor() {
		return color;
	}

	public String getMathML_color() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setMathML_color(String color) {
		this.color = color;
	}

	public String getBgcolor() {
		return bgColor;
	}

	public String getMathML_bgcolor() {
		return this.bgColor;
	}

	public void setBgcolor(String color) {
		this.bgColor = color;
	}

	public void setMathML_bgcolor(String color) {
		this.bgColor = color;
	}

	public boolean isDrawBaseline() {
		return drawBaseline;
	}

	public void setDrawBaseline(boolean drawBaseline) {
		this.drawBaseline = drawBaseline;
	}

	public boolean isDrawAxisline() {
		return drawAxisline;
	}

	public void setDrawAxisline(boolean drawAxisline) {
		this.drawAxisline = drawAxisline;
	}

	public boolean isDrawMaxwidthline() {
		return drawMaxwidthline;
	}

	public void setDrawMaxwidthline(boolean drawMaxwidthline) {
		this.drawMaxwidthline = drawMaxwidthline;
	}

	public boolean isDrawSuperscriptline() {
		return drawSuperscriptline;
	}

	public void setDrawSuperscriptline(boolean drawSuperscriptline) {
		this.drawSuperscriptline = drawSuperscriptline;
	}

	public String getDir() {
		return direction;
	}

	public void setDir(String direction) {
		this.direction = direction;
	}

	public boolean isDisplaystyle() {
		return displayStyle;
	}

	public void setDisplaystyle(boolean displayStyle) {
		this.displayStyle = displayStyle;
	}

	public int getScriptlevel() {
		return scriptLevel;
	}

	public void setScriptlevel(int scriptLevel) {
		this.scriptLevel = scriptLevel;
	}

	public boolean isItalic() {
		return isItalic(mathVariant);
	}

	public boolean isBold() {
		return isBold(mathVariant);
	}

	public static boolean isBold(String attribute) {
		if (attribute == null)
			return false;
		// A case-insensitive substring test, so compound names such as "sans-serif-bold-italic"
		// and "bold-fraktur" count as bold.
		if (attribute.toLowerCase().indexOf("bold") >= 0)
			return true;
		return false;
	}

	public static boolean isItalic(String attribute) {
		if (attribute == null)
			return false;
		if (attribute.toLowerCase().indexOf("italic") >= 0)
			return true;
		return false;
	}

	/**
	 * Strips italic and bold first, then checks the base. Only a monospace base rules out bold,
	 * and null allows it. For example "bold-italic" reduces to "normal" and returns true.
	 */
	public static boolean hasBold(String attribute) {
		if (attribute == null)
			return true;
		attribute = adjustItalic(attribute, false);
		attribute = adjustBold(attribute, false);
		if (attribute.equals("monospace"))
			return false;
		return true;
	}

	/**
	 * Fraktur and script bases also rule out italic. For example "bold-fraktur" keeps its name
	 * through adjustItalic, then loses its "bold-" prefix in adjustBold, and "fraktur" returns
	 * false.
	 */
	public static boolean hasItalic(String attribute) {
		if (attribute == null)
			return true;
		attribute = adjustItalic(attribute, false);
		attribute = adjustBold(attribute, false);
		if (attribute.equals("monospace"))
			return false;
		if (attribute.equals("fraktur"))
			return false;
		if (attribute.equals("script"))
			return false;
		return true;
	}

	/**
	 * @param attribute value of mathmlVarient
	 * @param italic true or false
	 * @return new value of mathVariant
	 */
	public static String adjustItalic(String attribute, boolean italic) {
		// Names that are already italic, and the fraktur, script and monospace families, are
		// returned unchanged. The two bold forms are reordered to their fixed names. Any other
		// name gets "-italic" appended, e.g. "double-struck" becomes "double-struck-italic".
		if (italic) {
			if (attribute == null || attribute.equals("normal"))
				return "italic";
			if (attribute.equals("italic") || attribute.equals("bold-italic")
					|| attribute.equals("double-struck-italic")
					|| attribute.equals("double-struck-bold-italic")
					|| attribute.equals("fraktur") || attribute.equals("bold-fraktur")
					|| attribute.equals("script") || attribute.equals("bold-script")
					|| attribute.equals("sans-serif-italic")
					|| attribute.equals("sans-serif-bold-italic")
					|| attribute.equals("monospace"))
				return attribute; // same
			if (attribute.equals("bold-double-struck"))
				return "double-struck-bold-italic";
			if (attribute.equals("bold-sans-serif"))
				return "sans-serif-bold-italic";
			return attribute + "-italic";
		} else {
			// normal - no italics
			if (attribute == null || attribute.equals("italic"))
				return "normal";
			if (attribute.equals("bold-italic"))
				return "bold";
			if (attribute.equals("normal") || attribute.equals("bold")
					|| attribute.equals("double-struck")
					|| attribute.equals("bold-double-struck")
					|| attribute.equals("fraktur") || attribute.equals("bold-fraktur")
					|| attribute.equals("script") || attribute.equals("bold-script")
					|| attribute.equals("sans-serif")
					|| attribute.equals("bold-sans-serif")
					|| attribute.equals("monospace"))
				return attribute; // same
			if (attribute.equals("double-struck-bold-italic"))
				return "bold-double-struck";
			if (attribute.equals("sans-serif-bold-italic"))
				return "bold-sans-serif";
			// Cuts at the first "-italic", so "double-struck-italic" and "sans-serif-italic" lose
			// the suffix; names without it come back unchanged.
			if (attribute.indexOf("-italic") >= 0)
				return attribute.substring(0, attribute.indexOf("-italic"));
			return attribute;
		}
	}

	private static String adjustBold(String attribute, boolean bold) {
		if (bold) {
			// Null is treated like "normal", so bolding an unset variant yields plain "bold".
			if (attribute == null || attribute.equals("normal"))
				return "bold";
			if (attribute.equals("bold") || attribute.equals("bold-italic")
					|| attribute.equals("bold-double-struck")
					|| attribute.equals("double-struck-bold-italic")
					|| attribute.equals("bold-fraktur") || attribute.equals("bold-script")
					|| attribute.equals("sans-serif-bold-italic")
					|| attribute.equals("monospace"))
				return attribute; // same
			if (attribute.equals("double-struck-italic"))
				return "double-struck-bold-italic";
			if (attribute.equals("sans-serif-italic"))
				return "sans-serif-bold-italic";
			// Prepends the prefix, e.g. "fraktur" becomes "bold-fraktur" and "sans-serif" becomes
			// "bold-sans-serif"; an unlisted name such as "xyz" becomes "bold-xyz".
			return "bold-" + attribute;
		} else {
			// normal - no bold
			if (attribute == null || attribute.equals("bold"))
				return "normal";
			if (attribute.equals("bold-italic"))
				return "italic";
			if (attribute.equals("normal") || attribute.equals("italic")
					|| attribute.equals("double-struck")
					|| attribute.equals("double-struck-italic")
					|| attribute.equals("fraktur") || attribute.equals("script")
					|| attribute.equals("sans-serif")
					|| attribute.equals("sans-serif-italic")
					|| attribute.equals("monospace"))
				return attribute; // same
			if (attribute.equals("double-struck-bold-italic"))
				return "double-struck-italic";
			if (attribute.equals("sans-serif-bold-italic"))
				return "sans-serif-italic";
			// Removes only a leading five-character "bold-" prefix; a "bold" inside the name is
			// kept.
			if (attribute.indexOf("bold-") == 0)
				return attribute.substring(5, attribute.length());
			return attribute;
		}
	}

	/**
	 * Reduces a variant to one of "bold", "bold-italic", "italic" or "normal". The checks run in a
	 * fixed order, so "bold-italic" gives "bold", "double-struck-bold-italic" gives "bold-italic",
	 * "bold-fraktur" gives "bold", "double-struck-italic" gives "italic" and "sans-serif" gives
	 * "normal". The argument must not be null.
	 */
	public static String getDefault(String attribute) {
		if (attribute.equals("bold-italic"))
			return "bold";
		if (attribute.indexOf("-bold-italic") >= 0)
			return "bold-italic";
		if (attribute.indexOf("bold-") >= 0)
			return "bold";
		if (attribute.indexOf("-italic") >= 0)
			return "italic";
		return "normal";
	}
}
