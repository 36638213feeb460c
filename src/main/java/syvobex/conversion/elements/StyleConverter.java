package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter; the base of OMathConverter, and picked for Style
 * nodes after their Row test (so never reached there).
 */
public class StyleConverter extends DefaultConverter {}
