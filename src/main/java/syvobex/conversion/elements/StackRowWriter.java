package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; picked for StackRow (msrow) nodes: the children only.
 */
public final class StackRowWriter extends DefaultConverter {}
