package syvobex.conversion.mathml;

/**
 * A run of text-mode input, written as mtext and never split into tokens.
 */
public class RawTextNode extends BlockNode
{
    public RawTextNode()
    {
        super("textmode");
    }
    @Override
    public String toXml(int indent)
    {
        String text = (getText() == null) ? "" : getText();
        return indent(indent) + "<mtext" + getMathAttributes() + ">" + text + "</mtext>\n";
    }
}
