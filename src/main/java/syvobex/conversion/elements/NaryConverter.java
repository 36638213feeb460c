package syvobex.conversion.elements;

/**
 * Adds nothing; all conversion comes from DefaultConverter.
 */
public final class NaryConverter extends DefaultConverter {
}
