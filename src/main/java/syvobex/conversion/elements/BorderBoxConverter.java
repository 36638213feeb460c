package syvobex.conversion.elements;

/**
 * Converter for BorderBox elements.
 */
public final class BorderBoxConverter extends DefaultConverter {
}

/* vim: set ts=4: */
