package syvobex.common.settings;

import syvobex.common.MathMLSettings;

/**
 * OpenOfficeSettings modify the scaling, and the position of subscript or superscript.
 */
public final class OpenOfficeSettings extends MathMLSettings {

    // scale factor for super and subscript
    private double scriptsizeMultiplier = 0.580;

    // set up vertical position of the exponent
    private String superscriptPosition = "33%";

    // set up vertical position of the subscript
    private String subscriptPosition = "33%";

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getSuperscriptPostion()
	 */
	@Override
	public final String getSuperscriptPostion() {
        // Both offsets default to "33%" and are returned exactly as set. The string is not parsed
        // or checked.
        return superscriptPosition;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#setSuperscriptPostion(java.lang.String)
	 */
	@Override
	public final void setSuperscriptPostion(String superscriptPosition) {
        this.superscriptPosition = superscriptPosition;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getScriptsizemultiplier()
	 */
	@Override
	public final double getScriptsizemultiplier() {
        // Default scale is 0.580, slightly below the Adobe setting's 0.583. With a 12pt base a
        // script is 12 × 0.58 = 6.96pt.
        return scriptsizeMultiplier;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#setScriptsizemultiplier(double)
	 */
	@Override
	public final void setScriptsizemultiplier(double scriptsizeMultiplier) {

        // Any double is accepted unchecked, including zero or negative values.
        this.scriptsizeMultiplier = scriptsizeMultiplier;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getSubscriptPostion()
	 */
	@Override
	public final String getSubscriptPostion() {
        return subscriptPosition;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#setSubscriptPostion(java.lang.String)
	 */
	@Override
	public final void setSubscriptPostion(String subscriptPosition) {
        this.subscriptPosition = subscriptPosition;
    }

}
