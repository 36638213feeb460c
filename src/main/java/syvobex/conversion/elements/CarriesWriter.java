package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for SizedGroup nodes.
 */
public final class CarriesWriter extends BaseConverter {}
