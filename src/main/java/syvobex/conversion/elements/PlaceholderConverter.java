package syvobex.conversion.elements;

/**
 * Converter for Placeholder elements.
 */
public final class PlaceholderConverter extends BaseConverter {
}

/* vim: set ts=4: */
