package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; convertNode picks it for Carry nodes.
 */
public final class ContainerWriter extends DefaultConverter {}
