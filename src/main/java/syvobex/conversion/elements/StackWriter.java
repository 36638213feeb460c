package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; picked for Stack (mstack) nodes after their StackGroup test.
 */
public final class StackWriter extends BaseConverter {}
