package syvobex.common.mathml.tree;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;
import syvobex.common.layout.arguments.ArgumentList;
import syvobex.common.mathml.node2.AnnotationXml;
import syvobex.common.mathml.node2.Apply;
import syvobex.common.mathml.node2.BindElement;
import syvobex.common.mathml.node2.CError;
import syvobex.common.mathml.node2.Identifier;
import syvobex.common.mathml.node2.Number;
import syvobex.common.mathml.node2.Semantics;
import syvobex.common.mathml.node2.StringLiteral;
import syvobex.common.mathml.node2.Symbol;
import syvobex.common.mathml.node2.UnknownElement;
import syvobex.common.mathml.content.types.IdentifierTypes;
import syvobex.common.mathml.content.types.NumberTypes;
import syvobex.render.MathNode;
import syvobex.render.MathRenderer;

/**
 * Turns content MathML into presentation MathML. It builds a MathElement tree, writes it out as
 * formatted text, and parses that text again.
 */
public final class MathNodeParser
{

    public MathNodeParser(final MathMLSettings mathMLSettings)
    {
        this.mathMLSettings = mathMLSettings;
    }

    /**
     * The returned node is freshly parsed from the generated text, not the input node. The root
     * must be an element, because parseNode returns null for a text node.
     */
    public final MathNode parse(final MathNode mathNode)
    {
        final MathElement mathElement = parseNode(mathNode, null);
        return MathRenderer.parse(mathElement.toMathML(0, true));
    }

    /**
     * Returns null for a text node, which sets the parent's text instead, so the parent must be
     * non-null there. Children are added in document order before onParseComplete runs.
     */
    private MathElement parseNode(final MathNode mathNode, final MathElement mathElement)
    {
        MathElement mathElement1 = null;
        String s;
        if ((s = mathNode.getName()) == null)
        {
            // a text node: its trimmed content becomes the parent's text
            String s1;
            // Whitespace-only text counts as none. This matters because Number counts setText
            // calls to tell the first part of a value from the second.
            if ((s1 = BorderStyle.trimTrailing(BorderStyle.trimLeading(mathNode.toString()))) != null && s1.length() == 0)
            {
                s1 = null;
            }
            if (s1 != null)
            {
                mathElement.setText(s1);
            }
            return null;
        }
        final String s2;
        // Tag names are matched case-insensitively.
        if ((s2 = s.toLowerCase()).equals("cn"))
        {
            final MathNode mathNode1 = mathNode;
            final Number number = new Number(mathMLSettings);
            // A missing attribute must come back as an empty string, never null, because length()
            // is called on it directly. The type is set before the children are parsed, so it is
            // known before any text arrives.
            if (mathNode1.getAttribute("type").length() > 0)
            {
                final String s3;
                int type;
                if ("integer".equals(s3 = mathNode1.getAttribute("type")))
                {
                    type = NumberTypes.INTEGER;
                }
                else if ("real".equals(s3))
                {
                    type = NumberTypes.REAL;
                }
                else if ("double".equals(s3))
                {
                    type = NumberTypes.DOUBLE;
                }
                else if ("hexdouble".equals(s3))
                {
                    type = NumberTypes.HEX_DOUBLE;
                }
                else if ("e-notation".equals(s3))
                {
                    type = NumberTypes.E_NOTATION;
                }
                else if ("rational".equals(s3))
                {
                    type = NumberTypes.RATIONAL;
                }
                else if ("complex-cartesian".equals(s3))
                {
                    type = NumberTypes.COMPLEX_CARTESIAN;
                }
                else if ("complex-polar".equals(s3))
                {
                    type = NumberTypes.COMPLEX_POLAR;
                }
                else if ("constant".equals(s3))
                {
                    type = NumberTypes.CONSTANT;
                }
                else
                {
                    // Unknown type strings map to OTHER. With no type attribute at all, the Number
                    // keeps its default of REAL.
                    type = NumberTypes.OTHER;
                }
                number.setType(type);
            }
            if (mathNode1.getAttribute("base").length() > 0)
            {
                // 10 is passed as the default base.
                number.setBase(MathMLParser.parseIntOrDefault(mathNode1.getAttribute("base"), 10));
            }
            mathElement1 = number;
        }
        else if (s2.equals("ci"))
        {
            final MathNode mathNode2 = mathNode;
            final Identifier identifier = new Identifier(mathMLSettings);
            if (mathNode2.getAttribute("type").length() > 0)
            {
                // the identifier type is read but not kept
                final String s4;
                int type1;
                if ("integer".equals(s4 = mathNode2.getAttribute("type")))
                {
                    type1 = IdentifierTypes.INTEGER;
                }
                else if ("real".equals(s4))
                {
                    type1 = IdentifierTypes.REAL;
                }
                else if ("rational".equals(s4))
                {
                    type1 = IdentifierTypes.RATIONAL;
                }
                else if ("complex".equals(s4))
                {
                    type1 = IdentifierTypes.COMPLEX;
                }
                else if ("complex-polar".equals(s4))
                {
                    type1 = IdentifierTypes.COMPLEX_POLAR;
                }
                else if ("complex-cartesian".equals(s4))
                {
                    type1 = IdentifierTypes.COMPLEX_CARTESIAN;
                }
                else if ("constant".equals(s4))
                {
                    type1 = IdentifierTypes.CONSTANT;
                }
                else if ("function".equals(s4))
                {
                    type1 = IdentifierTypes.FUNCTION;
                }
                else if ("vector".equals(s4))
                {
                    type1 = IdentifierTypes.VECTOR;
                }
                else if ("list".equals(s4))
                {
                    type1 = IdentifierTypes.LIST;
                }
                else if ("set".equals(s4))
                {
                    type1 = IdentifierTypes.SET;
                }
                else if ("matrix".equals(s4))
                {
                    type1 = IdentifierTypes.MATRIX;
                }
                else
                {
                    type1 = IdentifierTypes.OTHER;
                }
            }
            mathElement1 = identifier;
        }
        else if (s2.equals("cs"))
        {
            mathElement1 = new StringLiteral(mathMLSettings);
        }
        else if (s2.equals("csymbol"))
        {
            final MathNode mathNode3 = mathNode;
            final Symbol symbol = new Symbol(mathMLSettings);
            if (mathNode3.getAttribute("cd").length() > 0)
            {
                // The cd value becomes the dictionary part of the symbol's full URL.
                symbol.setCdName(mathNode3.getAttribute("cd"));
            }
            mathElement1 = symbol;
        }
        else if (s2.equals("apply"))
        {
            mathElement1 = new Apply(mathMLSettings);
        }
        else if (s2.equals("bind"))
        {
            mathElement1 = new BindElement(mathMLSettings);
        }
        else if (s2.equals("semantics"))
        {
            mathElement1 = new Semantics(mathMLSettings);
        }
        else if (s2.equals("annotation-xml"))
        {
            final MathNode mathNode4 = mathNode;
            final AnnotationXml annotationXml = new AnnotationXml(mathMLSettings);
            if (mathNode4.getAttribute("encoding").length() > 0)
            {
                annotationXml.setEncoding(mathNode4.getAttribute("encoding"));
            }
            mathElement1 = annotationXml;
        }
        else if (s2.equals("cerror"))
        {
            mathElement1 = new CError(mathMLSettings);
        }
        else if (s2.equals("set"))
        {
            mathElement1 = new ArgumentList(mathMLSettings);
        }
        else if (s2.equals("sin") || s2.equals("plus"))
        {
            final Symbol symbol1 = new Symbol(mathMLSettings);
            symbol1.setCdName("nostrict");
            symbol1.setSymbolName(s2);
            mathElement1 = symbol1;
        }
        else
        {
            // presentation MathML tags get the node itself, anything else a plain element of the
            // same tag and attributes
            String s5;
            // Presentation tags are wrapped as UnknownElement around the original node. Semantics
            // relies on this type to recognise presentation markup.
            if ((s5 = s2).equals("math") || s5.equals("mathml") || s5.equals("mrow") || s5.equals("mstyle") || s5.equals("mglyph") || s5.equals("mi") || s5.equals("mn") || s5.equals("mo") || s5.equals("mtext") || s5.equals("mspace") || s5.equals("ms") || s5.equals("mfrac") || s5.equals("msqrt") || s5.equals("mroot") || s5.equals("merror") || s5.equals("mpadded") || s5.equals("mphantom") || s5.equals("mfenced") || s5.equals("menclose") || s5.equals("msub") || s5.equals("msup") || s5.equals("msubsup") || s5.equals("munder") || s5.equals("mover") || s5.equals("munderover") || s5.equals("mmultiscripts") || s5.equals("mprescripts") || s5.equals("mtable") || s5.equals("mlabeledtr") || s5.equals("mtr") || s5.equals("mtd") || s5.equals("maligngroup") || s5.equals("malignmark") || s5.equals("mstack") || s5.equals("mlongdiv") || s5.equals("msgroup") || s5.equals("msrow") || s5.equals("mscarries") || s5.equals("mscarry") || s5.equals("msline") || s5.equals("none") || s5.equals("maction"))
            {
                mathElement1 = new UnknownElement(mathNode, mathMLSettings);
            }
            else
            {
                mathElement1 = new MathElement(mathMLSettings);
                mathElement1.initFromNode(mathNode);
            }
        }
        final MathElement mathElement2 = mathElement1;
        final MathNode mathNode5 = mathNode;
        for (int i = 0; i < mathNode5.getChildren().length; i++)
        {
            MathElement mathElement3;
            if ((mathElement3 = parseNode(mathNode5.getChildren()[i], mathElement2)) != null)
            {
                mathElement2.addChild(mathElement3);
            }
        }
        mathElement1.onParseComplete();
        return mathElement1;
    }

    private MathMLSettings mathMLSettings;
}
