package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for StackGroup nodes.
 */
public final class StackGroupWriter extends BaseConverter {}
