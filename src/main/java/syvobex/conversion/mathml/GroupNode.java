package syvobex.conversion.mathml;

/**
 * A \left ... \right group, written as mfenced holding one mrow.
 */
public class GroupNode extends BlockNode
{
    private String open;
    private String close;
    public GroupNode(final String open, final String close)
    {
        super("mfenced");
        this.open = open;
        this.close = close;
    }
    @Override
    public String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        // separators='' because mergeBlocks may splice several children in; one mrow keeps them
        // one argument.
        result.append(indent(indent) + "<mfenced open='" + open + "' close='" + close + "' separators=''" + getMathAttributes() + ">\n");
        result.append(indent(indent + 1) + "<mrow>\n");
        appendChildren(result, indent + 1);
        result.append(indent(indent + 1) + "</mrow>\n");
        result.append(indent(indent) + "</mfenced>\n");
        return result.toString();
    }
}
