package syvobex.common.entity;

import syvobex.common.MathMLParser;

/**
 * Convert string representation of a length into its double value.
 * Supported units are em, ex, %, px, in, cm, mm, pt and pc;
 * a plain number is returned unchanged.
 * Negative values are permitted without change.
 */
public final class LengthUnits {
	/** Conversion factor for absolute units: the value of one cm. */
	private static double pixelsPerCm;

	static {
		// At this value 1cm is 37.79, 1in is 2.54 * 37.79 = 95.99 and 1pt is 95.99 / 72 = 1.333.
		pixelsPerCm = 37.79;
	}

	/**
	 * Rescales in, cm, mm, pt and pc for all later conversions; em, ex, % and px are unaffected.
	 */
	public static void setPixelsPerCm(double pixels) {
		pixelsPerCm = pixels;
	}

	/**
	 * Is this string a numerical percentage.
	 * @param value string to convert
	 * @return true if string ends with a percent sign
	 */
	public static boolean isPercentage(String value) {
		if (value == null)
			return false;
		if (value.length() > 0 && value.indexOf("%") == value.length()-1)
			return true;
		return false;
	}

	/**
	 * Get whether a length is positive (non-zero).
	 * @param value string to convert (e.g. mathml with units)
	 * @return true if length is positive
	 */
	public static boolean isPositiveLength(String value) {
		// Zero, negative and unparsable values give false, since unknown text converts to 0.
		double dLength = convertLength(value, 100); // relative to a size of 100
		if (dLength>0)
			return true;
		return false;
	}

	/**
	 * Parses a line thickness.
	 * @param value string to convert
	 * @param dSize font size
	 * @return length, at least 1
	 */
	public static double parseLength(String value, double dSize) {
		// convert named values
		double dLength;
		// These names give thinner values than the convertLength spaces of the same name, e.g.
		// "thin" here is 0.035em, not 0.166667em.
		if ("thin".equals(value))
			dLength = convertLength("0.035em", dSize);
		else if ("medium".equals(value))
			dLength = convertLength("0.09em", dSize);
		else if ("thick".equals(value))
			dLength = convertLength("0.18em", dSize);
		else
			dLength = convertLength(value, dSize);
		// e.g. "thin" at size 20 gives 0.035 * 20 * 0.7 = 0.49, which is raised to 1.
		if (dLength < 1) {
			// ensure that the length is at least 1
			dLength = 1;
		}
		return dLength;
	}


	/**
	 * Convert attribute text into double unit value. A plain number is returned
	 * as is. One em counts 0.7 and one ex 0.35 of the font size.
	 * @param value such as "1em" or "-1.1cm" or "23pt"
	 * @param dSize font size
	 * @return converted value
	 */
	public static double convertLength(String value, double dSize) {
		// Named values must be replaced before the unit tests, because "thin" contains "in" and
		// would otherwise be read as inches, giving 0. Names are compared before lower-casing, so
		// only lower-case names are recognized.
		if (value == null || value.equals(""))
			return 0;
		// convert named sizes
		if (value.equals("small"))
			value = "80%";
		else if (value.equals("normal"))
			value = "100%";
		else if (value.equals("big"))
			value = "120%";
		// convert named values
		else if (value.equals("veryverythin") || value.equals("veryverythinmathspace"))
			value = "0.0555556em";
		else if (value.equals("tight") || value.equals("verythin") || value.equals("verythinmathspace"))
			value = "0.111111em";
		else if (value.equals("thin") || value.equals("thinmathspace"))
			value = "0.166667em";
		else if (value.equals("medium") || value.equals("mediummathspace"))
			value = "0.222222em";
		else if (value.equals("thick") || value.equals("thickmathspace"))
			value = "0.277778em";
		else if (value.equals("loose") || value.equals("verythick") || value.equals("verythickmathspace"))
			value = "0.333333em";
		else if (value.equals("veryverythick") || value.equals("veryverythickmathspace"))
			value = "0.388889em";
		else if (value.equals("negativeveryverythin") || value.equals("negativeveryverythinmathspace"))
			value = "-0.0555556em";
		else if (value.equals("negativeverythin") || value.equals("negativeverythinmathspace"))
			value = "-0.111111em";
		else if (value.equals("negativethin") || value.equals("negativethinmathspace"))
			value = "-0.166667em";
		else if (value.equals("negativemedium") || value.equals("negativemediummathspace"))
			value = "-0.222222em";
		else if (value.equals("negativethick") || value.equals("negativethickmathspace"))
			value = "-0.277778em";
		else if (value.equals("negativeverythick") || value.equals("negativeverythickmathspace"))
			value = "-0.333333em";
		else if (value.equals("negativeveryverythick") || value.equals("negativeveryverythickmathspace"))
			value = "-0.388889em";
		// convert lengths
		value = value.toLowerCase();
		// A result other than NaN is a plain number and is returned without scaling by dSize.
		double dSingle = MathMLParser.parseNumber(value);
		if (!Double.isNaN(dSingle)) {
			return dSingle;
		} else if (value.indexOf("em") >= 0) {
			return parseNumberWithUnit(value,"em") * dSize * 0.7;
		} else if (value.indexOf("%") >= 0) {
			return parseNumberWithUnit(value,"%") * dSize / 100.0;
		} else if (value.indexOf("ex") >= 0) {
			return parseNumberWithUnit(value,"ex") * dSize * 0.35;
		} else if (value.indexOf("px") >= 0) {
			return parseNumberWithUnit(value,"px"); // no magnification
		} else if (value.indexOf("in") >= 0) {
			return parseNumberWithUnit(value,"in") * 2.54 * pixelsPerCm; // fixed relation between units
		} else if (value.indexOf("cm") >= 0) {
			return parseNumberWithUnit(value,"cm") * pixelsPerCm; // fixed relation between units
		} else if (value.indexOf("mm") >= 0) {
			return (parseNumberWithUnit(value,"mm") * pixelsPerCm) / 10; // fixed relation between units
		} else if (value.indexOf("pt") >= 0) {
			return parseNumberWithUnit(value,"pt") * 2.54 * pixelsPerCm / 72.0; // fixed relation between units
		} else if (value.indexOf("pc") >= 0) {
			return parseNumberWithUnit(value,"pc") * 2.54 * pixelsPerCm * 12.0 / 72.0; // fixed relation between units
		}
		// Unknown units give 0.
		return 0; // fallback
	}

	/**
	 * Does the string specify a length unit (otherwise plain number).
	 * @param str length attribute
	 * @return true if a length unit is found
	 */
	public static boolean hasLengthUnit(String str) {
		// Uses the same substring tests as convertLength; null is not accepted.
		if (str.indexOf("em") >= 0) {
			return true;
		} else if (str.indexOf("%") >= 0) {
			return true;
		} else if (str.indexOf("ex") >= 0) {
			return true;
		} else if (str.indexOf("px") >= 0) {
			return true;
		} else if (str.indexOf("in") >= 0) {
			return true;
		} else if (str.indexOf("cm") >= 0) {
			return true;
		} else if (str.indexOf("mm") >= 0) {
			return true;
		} else if (str.indexOf("pt") >= 0) {
			return true;
		} else if (str.indexOf("pc") >= 0) {
			return true;
		}
		return false; // undefined case
	}

	private static double parseNumberWithUnit(String numberWithUnit, String unit) {
		// Takes the text before the first occurrence of the unit, e.g. "-1.1cm" gives -1.1.
		// Unparsable text gives 0.
		String tmp = numberWithUnit.substring(0, numberWithUnit.indexOf(unit));
		return MathMLParser.parseDoubleOrDefault(tmp, 0.0);
	}
}
