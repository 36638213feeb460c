package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; picked for Container nodes after their TableNode test.
 */
public final class TableCellWriter extends DefaultConverter {}
