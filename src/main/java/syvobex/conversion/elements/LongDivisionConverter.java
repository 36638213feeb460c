/*
 * Declares no members, so all of its behavior comes from BaseConverter.
 */
package syvobex.conversion.elements;

public final class LongDivisionConverter extends BaseConverter {
}
