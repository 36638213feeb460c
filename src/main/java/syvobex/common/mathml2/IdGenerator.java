package syvobex.common.mathml2;

public final class IdGenerator {

	private int counter = 0;
	
	/**
	 * Creates an identifier that this generator
	 * has not returned yet.
	 */
	public final String nextId() {
		// Incrementing first makes the first identifier "1", so "0" is never returned.
		counter++;
		return String.valueOf(counter);
	}
	
}
