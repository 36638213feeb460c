package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; convertNode picks it for Carry nodes.
 */
public final class CarryWriter extends DefaultConverter {}
