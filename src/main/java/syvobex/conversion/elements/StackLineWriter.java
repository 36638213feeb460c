package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for StackLine nodes.
 */
public final class StackLineWriter extends BaseConverter {}
