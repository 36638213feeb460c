package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for Decoration nodes.
 */
public final class StackLineWriter extends BaseConverter {}
