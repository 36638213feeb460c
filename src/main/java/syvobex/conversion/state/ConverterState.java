package syvobex.conversion.state;

import syvobex.conversion.style.MathStyle;

public final class ConverterState {
	private boolean active;
	private MathStyle options;

	public ConverterState() {
		this.active = false;
		this.options = new MathStyle();
	}

	public final boolean isActive() {
		return this.active;
	}

	public final void setActive(final boolean active) {
		this.active = active;
	}

	/**
	 * The copy gets its own MathStyle instance, filled through copyFrom, instead of sharing this
	 * state's instance.
	 */
	public final ConverterState copy() {
		ConverterState clone = new ConverterState();

		clone.active = this.active;
		clone.options.copyFrom(this.options);

		return clone;
	}

	/**
	 * Delegates to copy rather than Object.clone, so no Cloneable check or
	 * CloneNotSupportedException applies.
	 */
	@Override
	public final Object clone() {
		return this.copy();
	}

}
