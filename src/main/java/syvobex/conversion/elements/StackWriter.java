package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; picked for Frame (mstack) nodes after their Wrapper test.
 */
public final class StackWriter extends BaseConverter {}
