/*
 * Writes a numerator and denominator as mfrac. The flags are checked in order, binom before cfrac
 * before sfrac, so at most one wrapper or attribute applies even when several are set.
 */
package syvobex.conversion.mathml;

import syvobex.conversion.latex.tree.LatexNode;

/**
 * \frac, \binom, \sfrac or \cfrac: children 0 and 1 are numerator and denominator.
 */
public class FractionNode extends BlockNode
{
    private boolean binom;
    private boolean sfrac;
    private boolean cfrac;
    public FractionNode(final LatexNode num, final LatexNode den, final boolean binom, final boolean sfrac, final boolean cfrac)
    {
        super("mfrac");
        getChildren().add(num);
        getChildren().add(den);
        this.binom = binom;
        this.sfrac = sfrac;
        this.cfrac = cfrac;
    }
    @Override
    public String toXml(int indent)
    {
        StringBuffer result = new StringBuffer("");
        String attributes = getMathAttributes();
        if (binom)
        {
            // A zero line thickness removes the fraction bar, and the bare mfenced adds its
            // default parentheses around the stacked pair.
            attributes += " linethickness='0'";
            result.append(indent(indent) + "<mfenced>\n");
        } else if (cfrac)
        {
            result.append(indent(indent) + "<mstyle displaystyle='true'>\n");
        } else if (sfrac)
        {
            attributes += " bevelled='true'";
        }
        // Wrapped fractions sit one level deeper, inside the mfenced or mstyle line; sfrac and
        // plain fractions stay at the caller's indent.
        int level = (binom || cfrac) ? indent + 1 : indent;
        result.append(indent(level) + "<mfrac" + attributes + ">\n");
        // Only children 0 and 1 are written, the two the constructor adds.
        result.append(((LatexNode) getChildren().get(0)).toXml(level + 1));
        result.append(((LatexNode) getChildren().get(1)).toXml(level + 1));
        result.append(indent(level) + "</mfrac>\n");
        if (binom)
        {
            result.append(indent(indent) + "</mfenced>\n");
        } else if (cfrac)
        {
            result.append(indent(indent) + "</mstyle>\n");
        }
        return result.toString();
    }
}
