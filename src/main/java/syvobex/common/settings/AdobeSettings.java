package syvobex.common.settings;

import syvobex.common.MathMLSettings;

/**
 * AdobeSettings modify the scaling, and the position of subscript or superscript.
 */
public final class AdobeSettings extends MathMLSettings {

    // scale factor for super and subscript
    private double scriptsizeMultiplier = 0.583;

    // set up vertical position of the exponent
    private String superscriptPosition = "33%";

    // set up vertical position of the subscript
    private String subscriptPosition = "33%";

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getSuperscriptPostion()
	 */
    @Override
    public final String getSuperscriptPostion() {
        // Superscript and subscript share the same default offset of "33%". The value is kept as a
        // string and returned exactly as set, and no unit or range is checked.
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
        // Scripts default to 0.583 of the base size. With a 12pt base that gives about 7pt (12 ×
        // 0.583 = 6.996).
        return scriptsizeMultiplier;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#setScriptsizemultiplier(double)
	 */
	@Override
	public final void setScriptsizemultiplier(double scriptsizeMultiplier) {
        // Any double is accepted, including zero or negative values.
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
