/*
 * Names the ci type values as int constants 0 to 12, in declaration order and without gaps; the
 * private constructor keeps the class from being instantiated, so the values are only read
 * statically.
 */
package syvobex.common.mathml.content.types;

/**
 * The values of the ci type attribute.
 */
public final class IdentifierTypes
{

    private IdentifierTypes()
    {
    }

    public static final int INTEGER = 0;
    public static final int REAL = 1;
    public static final int RATIONAL = 2;
    public static final int COMPLEX = 3;
    public static final int COMPLEX_POLAR = 4;
    public static final int COMPLEX_CARTESIAN = 5;
    public static final int CONSTANT = 6;
    public static final int FUNCTION = 7;
    public static final int VECTOR = 8;
    public static final int LIST = 9;
    public static final int SET = 10;
    public static final int MATRIX = 11;
    public static final int OTHER = 12;
}
