package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter unchanged; picked for TableCell nodes after their Row test.
 */
public final class TableCellWriter extends DefaultConverter {}
