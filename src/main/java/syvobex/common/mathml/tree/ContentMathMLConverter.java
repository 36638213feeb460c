/*
 * Converts a content MathML node tree into presentation MathML. parseNode walks the input depth
 * first. It builds a MathElement subclass for each element tag and hands trimmed text nodes to the
 * enclosing element as text. Once an element's children are in place, onParseComplete lets it
 * settle its structure. convert then serialises the built tree with formatting from indent 0 and
 * parses that string back into a node tree through MathRenderer. Presentation tags are carried
 * through as PresentationElement wrappers, and unrecognised tags are copied with their attributes.
 */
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
import syvobex.common.mathml.node2.PresentationElement;
import syvobex.common.mathml.content.types.IdentifierTypes;
import syvobex.common.mathml.content.types.NumberTypes;
import syvobex.render.MathNode;
import syvobex.render.MathRenderer;

public final class ContentMathMLConverter
{

    public ContentMathMLConverter(final MathMLSettings mathMLSettings)
    {
        this.mathMLSettings = mathMLSettings;
    }

    /**
     * The root must be an element, since parseNode returns null for a text node and the call on
     * its result would then fail.
     */
    public final MathNode convert(final MathNode mathNode)
    {
        final MathElement mathElement = parseNode(mathNode, null);
        return MathRenderer.parse(mathElement.toMathML(0, true));
    }

    private MathElement parseNode(final MathNode mathNode, final MathElement parent)
    {
        MathElement element = null;
        String name;
        if ((name = mathNode.getName()) == null)
        {
            // a text node: its trimmed content becomes the parent's text
            String text;
            // Whitespace-only text is dropped, so layout whitespace between tags never reaches
            // setText. Another text node under the same parent calls setText again, which Number
            // uses to collect a second part.
            if ((text = BorderStyle.trimTrailing(BorderStyle.trimLeading(mathNode.toString()))) != null && text.length() == 0)
            {
                text = null;
            }
            if (text != null)
            {
                parent.setText(text);
            }
            // Returning null keeps text nodes out of the parent's child list.
            return null;
        }
        final String tag;
        // Tags are matched in lower case, so CN and cn both become a Number.
        if ((tag = name.toLowerCase()).equals("cn"))
        {
            // Type and base are set here, before the loop below parses the text children, which
            // the two-part handling in Number.setText depends on.
            final Number number = new Number(mathMLSettings);
            // An empty type attribute keeps the Number's default. An unrecognised type becomes
            // OTHER, which renders like a plain number.
            if (mathNode.getAttribute("type").length() > 0)
            {
                final String typeName;
                int type;
                if ("integer".equals(typeName = mathNode.getAttribute("type")))
                {
                    type = NumberTypes.INTEGER;
                }
                else if ("real".equals(typeName))
                {
                    type = NumberTypes.REAL;
                }
                else if ("double".equals(typeName))
                {
                    type = NumberTypes.DOUBLE;
                }
                else if ("hexdouble".equals(typeName))
                {
                    type = NumberTypes.HEX_DOUBLE;
                }
                else if ("e-notation".equals(typeName))
                {
                    type = NumberTypes.E_NOTATION;
                }
                else if ("rational".equals(typeName))
                {
                    type = NumberTypes.RATIONAL;
                }
                else if ("complex-cartesian".equals(typeName))
                {
                    type = NumberTypes.COMPLEX_CARTESIAN;
                }
                else if ("complex-polar".equals(typeName))
                {
                    type = NumberTypes.COMPLEX_POLAR;
                }
                else if ("constant".equals(typeName))
                {
                    type = NumberTypes.CONSTANT;
                }
                else
                {
                    type = NumberTypes.OTHER;
                }
                number.setType(type);
            }
            if (mathNode.getAttribute("base").length() > 0)
            {
                // 10 is passed along with the attribute text as the default base.
                number.setBase(MathMLParser.parseIntOrDefault(mathNode.getAttribute("base"), 10));
            }
            element = number;
        }
        else if (tag.equals("ci"))
        {
            final Identifier identifier = new Identifier(mathMLSettings);
            if (mathNode.getAttribute("type").length() > 0)
            {
                // the identifier type is read but not kept
                final String typeName;
                int type;
                if ("integer".equals(typeName = mathNode.getAttribute("type")))
                {
                    type = IdentifierTypes.INTEGER;
                }
                else if ("real".equals(typeName))
                {
                    type = IdentifierTypes.REAL;
                }
                else if ("rational".equals(typeName))
                {
                    type = IdentifierTypes.RATIONAL;
                }
                else if ("complex".equals(typeName))
                {
                    type = IdentifierTypes.COMPLEX;
                }
                else if ("complex-polar".equals(typeName))
                {
                    type = IdentifierTypes.COMPLEX_POLAR;
                }
                else if ("complex-cartesian".equals(typeName))
                {
                    type = IdentifierTypes.COMPLEX_CARTESIAN;
                }
                else if ("constant".equals(typeName))
                {
                    type = IdentifierTypes.CONSTANT;
                }
                else if ("function".equals(typeName))
                {
                    type = IdentifierTypes.FUNCTION;
                }
                else if ("vector".equals(typeName))
                {
                    type = IdentifierTypes.VECTOR;
                }
                else if ("list".equals(typeName))
                {
                    type = IdentifierTypes.LIST;
                }
                else if ("set".equals(typeName))
                {
                    type = IdentifierTypes.SET;
                }
                else if ("matrix".equals(typeName))
                {
                    type = IdentifierTypes.MATRIX;
                }
                else
                {
                    type = IdentifierTypes.OTHER;
                }
            }
            element = identifier;
        }
        else if (tag.equals("cs"))
        {
            element = new StringLiteral(mathMLSettings);
        }
        else if (tag.equals("csymbol"))
        {
            final Symbol symbol = new Symbol(mathMLSettings);
            // Without a cd attribute, the dictionary name stays unset, so inside an apply this
            // symbol falls back to a function call.
            if (mathNode.getAttribute("cd").length() > 0)
            {
                symbol.setCdName(mathNode.getAttribute("cd"));
            }
            element = symbol;
        }
        else if (tag.equals("apply"))
        {
            element = new Apply(mathMLSettings);
        }
        else if (tag.equals("bind"))
        {
            element = new BindElement(mathMLSettings);
        }
        else if (tag.equals("semantics"))
        {
            element = new Semantics(mathMLSettings);
        }
        else if (tag.equals("annotation-xml"))
        {
            final AnnotationXml annotationXml = new AnnotationXml(mathMLSettings);
            // The encoding is stored only when non-empty. Semantics compares it with
            // MathML-Presentation, MathML and MathML-Content.
            if (mathNode.getAttribute("encoding").length() > 0)
            {
                annotationXml.setEncoding(mathNode.getAttribute("encoding"));
            }
            element = annotationXml;
        }
        else if (tag.equals("cerror"))
        {
            element = new CError(mathMLSettings);
        }
        else if (tag.equals("set"))
        {
            // A set element becomes an ArgumentList, the same layout Apply uses for the set
            // symbol.
            element = new ArgumentList(mathMLSettings);
        }
        else if (tag.equals("sin") || tag.equals("plus"))
        {
            final Symbol symbol = new Symbol(mathMLSettings);
            symbol.setCdName("nostrict");
            symbol.setSymbolName(tag);
            element = symbol;
        }
        else
        {
            // presentation MathML tags get the node itself, anything else a plain element of the
            // same tag and attributes
            // Presentation tags are wrapped as PresentationElement around the original node. Semantics
            // relies on this type to recognise presentation markup.
            if (tag.equals("math") || tag.equals("mathml") || tag.equals("mrow") || tag.equals("mstyle") || tag.equals("mglyph") || tag.equals("mi") || tag.equals("mn") || tag.equals("mo") || tag.equals("mtext") || tag.equals("mspace") || tag.equals("ms") || tag.equals("mfrac") || tag.equals("msqrt") || tag.equals("mroot") || tag.equals("merror") || tag.equals("mpadded") || tag.equals("mphantom") || tag.equals("mfenced") || tag.equals("menclose") || tag.equals("msub") || tag.equals("msup") || tag.equals("msubsup") || tag.equals("munder") || tag.equals("mover") || tag.equals("munderover") || tag.equals("mmultiscripts") || tag.equals("mprescripts") || tag.equals("mtable") || tag.equals("mlabeledtr") || tag.equals("mtr") || tag.equals("mtd") || tag.equals("maligngroup") || tag.equals("malignmark") || tag.equals("mstack") || tag.equals("mlongdiv") || tag.equals("msgroup") || tag.equals("msrow") || tag.equals("mscarries") || tag.equals("mscarry") || tag.equals("msline") || tag.equals("none") || tag.equals("maction"))
            {
                element = new PresentationElement(mathNode, mathMLSettings);
            }
            else
            {
                // initFromNode copies the tag and attributes, and the base toMathML writes them
                // back out around the text or children, so unrecognised markup passes through.
                element = new MathElement(mathMLSettings);
                element.initFromNode(mathNode);
            }
        }
        // Children are parsed with this element as parent, presentation wrappers included. Text
        // children set this element's text, and only element children are added, in document
        // order.
        for (int i = 0; i < mathNode.getChildren().length; i++)
        {
            MathElement child;
            if ((child = parseNode(mathNode.getChildren()[i], element)) != null)
            {
                element.addChild(child);
            }
        }
        // Runs only after every child is added, which Apply and Semantics need so they can pick
        // their operator or root from the finished child list.
        element.onParseComplete();
        return element;
    }

    private MathMLSettings mathMLSettings;
}
