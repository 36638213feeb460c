package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for Carries nodes.
 */
public final class RowWriter extends BaseConverter {}
