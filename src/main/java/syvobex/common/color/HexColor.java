package syvobex.common.color;

import syvobex.common.MathMLParser;

/**
 * Simple color class.
 *
 */
public final class HexColor {

	/** The red RGB value. */
	private int red = 0;

	/** The green RGB value. */
	private int green = 0;

	/** The blue RGB value. */
	private int blue = 0;

	/** The original hex string. */
	private String hex;


	/**
	 * Create a color from the given hex string.
	 * @param hex The hex string value (eg "FF6088")
	 */
	public HexColor(String hex, String name) {
		// A leading '#' is dropped, so "#FF6088" and "FF6088" give the same color.
		this.hex = hex;
		if(this.hex != null) {
			if (this.hex.indexOf("#") == 0) {
				this.hex = this.hex.substring(1, this.hex.length());
			}
			// Six or more digits are read as RRGGBB and anything after the sixth is ignored. Three
			// to five digits use the short form, where each digit is doubled: "F60" gives FF, 66,
			// 00. Null or shorter input leaves every channel at 0.
			if (this.hex.length() > 5) {
				this.red = MathMLParser.parseHex(this.hex.substring(0, 2));
				this.green = MathMLParser.parseHex(this.hex.substring(2, 4));
				this.blue = MathMLParser.parseHex(this.hex.substring(4, 6));
			}
			else if (this.hex.length() > 2) {
				this.red = MathMLParser.parseHex(this.hex.substring(0, 1)+this.hex.substring(0, 1));
				this.green = MathMLParser.parseHex(this.hex.substring(1, 2)+this.hex.substring(1, 2));
				this.blue = MathMLParser.parseHex(this.hex.substring(2, 3)+this.hex.substring(2, 3));
			}
		}
	}


	public final int getRed() {
		return this.red;
	}

	public final int getGreen() {
		return this.green;
	}

	public final int getBlue() {
		return this.blue;
	}

}
