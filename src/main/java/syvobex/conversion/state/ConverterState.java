/*
 * Conversion state that holds an in-math flag and a MathStyle; copy and clone both produce a
 * separate instance carrying both values.
 */
package syvobex.conversion.state;

import syvobex.conversion.style.MathStyle;

public final class ConverterState {
	private boolean inMath;
	private MathStyle style;

	public ConverterState() {
		this.inMath = false;
		this.style = new MathStyle();
	}

	public final boolean isInMath() {
		return this.inMath;
	}

	public final void setInMath(final boolean inMath) {
		this.inMath = inMath;
	}

	/**
	 * The clone gets its own new MathStyle, filled through copyFrom, instead of sharing this
	 * instance's style object.
	 */
	public final ConverterState copy() {
		ConverterState clone = new ConverterState();

		clone.inMath = this.inMath;
		clone.style.copyFrom(this.style);

		return clone;
	}

	@Override
	public final Object clone() {
		return this.copy();
	}

}
