package syvobex.common.settings;

import syvobex.common.MathMLSettings;

/**
 * WordSettings modify the scaling, and the position of subscript or superscript.
 */
public final class WordSettings extends MathMLSettings {

    // scale factor for super and subscript
    private double scriptsizeMultiplier = 0.65;

    // set up vertical position of the exponent
    private String superscriptPosition = "35%";

    // set up vertical position of the subscript
    private String subscriptPosition = "14%";

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getSuperscriptPostion()
	 */
	@Override
	public final String getSuperscriptPostion() {
        // The superscript offset defaults to "35%" and the subscript to "14%", so scripts sit
        // asymmetrically. Both strings are stored as given, without validation.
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
        // Default scale is 0.65, the largest of these settings. With a 12pt base a script is 12 ×
        // 0.65 = 7.8pt.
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
