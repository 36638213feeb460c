package syvobex.conversion.elements;

/**
 * Adds nothing to BaseConverter; convertNode picks it for Carries nodes.
 */
public final class CarriesWriter extends BaseConverter {}
