package syvobex.common;

/**
 * How MathMLSerializer writes a tree: the indent of one level when the output is formatted.
 */
public final class SerializerOptions {

    /** Two spaces per level. */
    public static final SerializerOptions DEFAULT = new SerializerOptions("  ");

    private final String indent;

    public SerializerOptions(final String indent) {
        this.indent = indent;
    }

    public String getIndent() {
        return indent;
    }
}
