package syvobex.conversion.style;

/**
 * Style of a LaTeX tree node: mathvariant, mathsize, mathcolor and inline. A null value (or a
 * negative size) means unset, so the node inherits it and writes no attribute.
 */
public class MathStyle
{
    private String variant = null;
    /**
     * A negative size means unset.
     */
    private int size = -1;
    private String color = null;
    private String inline = null;
    private boolean braced = false;
    public MathStyle()
    {
    }
    public final String getVariant()
    {
        return variant;
    }
    public final void setVariant(String variant)
    {
        this.variant = variant;
    }
    public final int getSize()
    {
        return size;
    }
    public final String getColor()
    {
        return color;
    }
    public final void setColor(String color)
    {
        this.color = color;
    }
    public final String getInline()
    {
        return inline;
    }
    /**
     * Marks the style as inline math; read back through getInline.
     *
     * @param inline the inline value, for example "true"
     */
    public final void setInline(String inline)
    {
        this.inline = inline;
    }
    public final boolean isBraced()
    {
        return braced;
    }
    /**
     * Takes over the values that are set in the other style.
     *
     * @param other the style to merge in
     */
    public final void merge(final MathStyle other)
    {
        if (other.variant != null)
        {
            variant = other.variant;
        }
        if (other.size >= 0)
        {
            size = other.size;
        }
        if (other.color != null)
        {
            color = other.color;
        }
        if (other.inline != null)
        {
            inline = other.inline;
        }
        braced = braced || other.braced;
    }
    public final MathStyle copy()
    {
        MathStyle result = new MathStyle();
        result.copyFrom(this);
        return result;
    }
    /**
     * Copies all values of the source into this style.
     *
     * @param source the style to copy from
     */
    public final void copyFrom(final MathStyle source)
    {
        variant = source.variant;
        size = source.size;
        color = source.color;
        inline = source.inline;
        braced = source.braced;
    }
}
