package syvobex.conversion.elements;

/**
 * Converter for mpadded elements.
 */
public final class PaddedConverter extends DefaultConverter {
}

/* vim: set ts=4: */
