/*
 * Mutable settings object that carries a prefix, a suffix and an inline flag through a conversion.
 */
package syvobex.conversion.core;

public final class ConversionOptions {

	private String prefix;
	private String suffix;
	private boolean inline;

	/**
	 * MathMLConverter.convert builds a fresh instance for each call, so these are the starting
	 * values of every top-level conversion.
	 */
	public ConversionOptions() {
		this.prefix = "m:";
		this.suffix = "";
		this.inline = false;
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	public final String getSuffix() {
		return this.suffix;
	}

	public final void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	public final boolean isInline() {
		return this.inline;
	}

	public final void setInline(final boolean inline) {
		this.inline = inline;
	}
}
