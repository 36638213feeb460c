package syvobex.conversion.elements;

/**
 * Inherits all of DefaultConverter; the base of OMathConverter, and picked for ScriptLevelElement
 * nodes after their TableNode test (so never reached there).
 */
public class StyleConverter extends DefaultConverter {}
