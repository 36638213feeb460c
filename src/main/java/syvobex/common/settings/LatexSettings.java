package syvobex.common.settings;

import syvobex.common.MathMLSettings;

/**
 * This class just controls vertical positions fo super and subscript.
 */
public final class LatexSettings extends MathMLSettings {

    // set up vertical position of the exponent
    private String superscriptPosition = "25%";

    // set up vertical position of the subscript
    private String subscriptPosition = "14%";

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#getSuperscriptPostion()
	 */
    @Override
    public final String getSuperscriptPostion() {
        // Only the two vertical offsets are overridden here. The script size multiplier is not, so
        // the value inherited from MathMLSettings applies.
        return superscriptPosition;
    }

	/* (non-Javadoc)
	 * @see syvobex.common.MathMLSettings#setSuperscriptPostion(java.lang.String)
	 */
    @Override
    public final void setSuperscriptPostion(String superscriptPosition) {
        // Offsets default to "25%" for superscripts and "14%" for subscripts and are stored as
        // given, without parsing.
        this.superscriptPosition = superscriptPosition;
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
