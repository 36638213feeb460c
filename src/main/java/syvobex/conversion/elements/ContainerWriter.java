package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; convertNode picks it for Notation nodes.
 */
public final class ContainerWriter extends DefaultConverter {}
