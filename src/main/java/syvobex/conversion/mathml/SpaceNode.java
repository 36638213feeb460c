package syvobex.conversion.mathml;

/**
 * A LaTeX space command: an mspace of the given width, or a line break for "newline".
 */
public class SpaceNode extends BlockNode
{
    private String width;
    private boolean newline;
    public SpaceNode(final String width, final boolean newline)
    {
        super("mspace");
        this.width = width;
        this.newline = newline;
    }
    public final boolean isNewline()
    {
        return newline;
    }
    @Override
    public String toXml(int indent)
    {
        if (newline)
        {
            return indent(indent) + "<mspace linebreak='newline'></mspace>\n";
        }
        return indent(indent) + "<mspace width='" + width + "'></mspace>\n";
    }
}
