package syvobex.common.mathml.content.types;

/**
 * The values of the cn type attribute, and the conversion of a hexdouble value.
 */
public final class NumberTypes
{

    private NumberTypes()
    {
    }

    /**
     * The decimal text of the IEEE double whose 64 bits are given as hex digits.
     */
    public static String convertHexDouble(final String s)
    {
        return String.valueOf(Double.longBitsToDouble(Long.parseUnsignedLong(s.trim(), 16)));
    }

    public static final int INTEGER = 0;
    public static final int REAL = 1;
    public static final int DOUBLE = 2;
    public static final int HEX_DOUBLE = 3;
    public static final int E_NOTATION = 4;
    public static final int RATIONAL = 5;
    public static final int COMPLEX_CARTESIAN = 6;
    public static final int COMPLEX_POLAR = 7;
    public static final int CONSTANT = 8;
    public static final int OTHER = 9;
}
