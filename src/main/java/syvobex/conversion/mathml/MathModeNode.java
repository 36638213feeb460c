package syvobex.conversion.mathml;

/**
 * This node represents in-line math.
 */
public final class MathModeNode extends BlockNode
{
    /**
     * Written as a bare number with no unit, mspace width='80'.
     */
    private int mathSpaceWidth = 80;
    private boolean numbered = false;
    public final boolean isNumbered()
    {
        return numbered;
    }
    /**
     * Marks this node as a numbered equation; the argument is ignored.
     *
     * @param numbered ignored
     */
    public final void markNumbered(boolean numbered)
    {
        // A node marked this way cannot be unmarked.
        this.numbered = true;
    }
    private String labelText = "";
    public final String getLabelText()
    {
        return labelText;
    }
    public final void setLabelText(String labelText)
    {
        this.labelText = labelText;
    }
    public MathModeNode()
    {
        super("mathmode");
        // Math mode defaults to the italic mathvariant
        getStyle().setVariant("italic");
    }
    @Override
    public final String getMathAttributes()
    {
        StringBuffer result = new StringBuffer("");
        result.append(super.getMathAttributes());
        if (getStyle().getInline() != null)
        {
            // Any non-null inline value, whatever it is, is written as displaystyle='false'.
            result.append(" displaystyle='false'");
        }
        return result.toString();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        // Outside inline math the formula is set apart by line breaks and a leading space
        if (getStyle().getInline() == null)
        {
            // Numbered nodes skip the surrounding newline spaces, because DocumentNode writes
            // them in their own labeled row.
            if (numbered == false)
            {
                result.append(indent(indent) + "<mspace linebreak='newline'></mspace>\n");
            }
            result.append(indent(indent) + "<mspace width='" + (mathSpaceWidth) + "'></mspace>\n");
        }

        result.append(indent(indent) + "<mstyle" + getMathAttributes() + ">\n");
        appendText(result, indent);
        result.append(indent(indent) + "</mstyle>\n");

        if (getStyle().getInline() == null && numbered == false)
        {
            result.append(indent(indent) + "<mspace linebreak='newline'></mspace>\n");
        }
        return result.toString();
    }
}
