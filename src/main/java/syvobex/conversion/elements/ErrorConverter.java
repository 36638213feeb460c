/*
 * Declares no members, so it uses DefaultConverter's conversions unchanged.
 */
package syvobex.conversion.elements;

public final class ErrorConverter extends DefaultConverter {
}
