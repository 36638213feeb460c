package syvobex.conversion.elements;

/**
 * Converter for Bar elements.
 */
public final class BarConverter extends BaseConverter {
}

/* vim: set ts=4: */
