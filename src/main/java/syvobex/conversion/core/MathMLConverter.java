package syvobex.conversion.core;

import syvobex.common.MathMLSettings;
import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.Fence;
import syvobex.common.mathml.node.SizedGroup;
import syvobex.common.mathml.node.Wrapper;
import syvobex.common.mathml.node.Decoration;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Reference;
import syvobex.common.mathml.node.Marker;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Script;
import syvobex.common.mathml.node.Group;
import syvobex.common.mathml.node.StyledElement;
import syvobex.common.mathml.node.Container;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.common.mathml.node.StyledContainer;
import syvobex.common.mathml.node.PairLayout;
import syvobex.common.mathml.node.TripleLayout;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Enclosure;
import syvobex.common.mathml.node.Anchor;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.MathStyledElement;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.FencedNode;
import syvobex.common.mathml.node.TableNode;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.ValuePairElement;
import syvobex.common.mathml.node.Row2;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.PairNode;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.Notation;
import syvobex.common.mathml.node.ScriptLevelElement;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.SubSup;
import syvobex.common.MathMLParser;
import syvobex.conversion.elements.SquareRootWriter;
import syvobex.conversion.elements.TextWriter;
import syvobex.conversion.elements.TableConverter;
import syvobex.conversion.elements.TableCellWriter;
import syvobex.conversion.elements.TableRowWriter;
import syvobex.conversion.elements.ErrorConverter;
import syvobex.conversion.elements.DelimiterConverter;
import syvobex.conversion.elements.LongDivisionConverter;
import syvobex.conversion.elements.OMathConverter;
import syvobex.conversion.elements.EncloseConverter;
import syvobex.conversion.elements.OperatorConverter;
import syvobex.conversion.elements.PaddedConverter;
import syvobex.conversion.elements.PhantomConverter;
import syvobex.conversion.elements.DefaultConverter;
import syvobex.conversion.elements.RowLineConverter;
import syvobex.conversion.elements.CarriesWriter;
import syvobex.conversion.elements.NumberConverter;
import syvobex.conversion.elements.SupWriter;
import syvobex.conversion.elements.ActionConverter;
import syvobex.conversion.elements.FractionConverter;
import syvobex.conversion.elements.IdentifierConverter;
import syvobex.conversion.elements.ScriptConverter;
import syvobex.conversion.elements.PlaceholderConverter;
import syvobex.conversion.elements.OverscriptConverter;
import syvobex.conversion.elements.RadicalConverter;
import syvobex.conversion.elements.StringLiteralConverter;
import syvobex.conversion.elements.CarryWriter;
import syvobex.conversion.elements.StackGroupWriter;
import syvobex.conversion.elements.StackLineWriter;
import syvobex.conversion.elements.SpaceWriter;
import syvobex.conversion.elements.StackRowWriter;
import syvobex.conversion.elements.StackWriter;
import syvobex.conversion.elements.StyleConverter;
import syvobex.conversion.elements.SubWriter;
import syvobex.conversion.elements.TokenWriter;
import syvobex.conversion.elements.UnderscriptWriter;
import syvobex.conversion.elements.UnderOverscriptWriter;
import syvobex.conversion.elements.SubSupWriter;
import syvobex.conversion.elements.NaryWriter;

import java.util.List;

/**
 * Turns a MathML string into output text by sending each parsed node to a converter chosen by its
 * node type.
 */
public final class MathMLConverter {
	/**
	 * Never throws. Any exception from cleaning, parsing or converting is caught, and the caller
	 * gets the fixed text "$ Error $" instead.
	 */
	public static String convert(final String mathml) {
		try {
			MathMLSettings conf = new MathMLSettings();
			// All '&' characters become "&amp;" first. Only then are xmlns attributes stripped,
			// and the parser sees nothing but the result.
			String cleanMathML = BorderStyle.stripXmlnsAttributes(BorderStyle.replaceAll(mathml, "&", "&amp;"));

			MathElement doc = MathMLParser.parse(cleanMathML, conf);
			// Conversion starts at depth 0 with default options: prefix "m:", an empty suffix,
			// inline off.
			return convertNode(doc, 0, new ConversionOptions());
		} catch (Exception e) {
			return "$ Error $";
		}
	}

	/**
	 * Adjacent text-like children are merged in place before a converter is chosen, so converting
	 * a node also changes the tree. Branch order matters, because the first matching instanceof
	 * wins; a subtype tested after its supertype is never reached.
	 */
	public static String convertNode(final MathElement me, final int depth, final ConversionOptions options) {
		mergeAdjacentText(me);

		if (me instanceof Anchor) {
			OMathConverter conv = new OMathConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			PhantomConverter conv = new PhantomConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StyledElement) {
			TableConverter conv = new TableConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Fenced) {
			DelimiterConverter conv = new DelimiterConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Marker) {
			SquareRootWriter conv = new SquareRootWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof TableRow) {
			RowLineConverter conv = new RowLineConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof TableNode) {
			DefaultConverter conv = new DefaultConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Group) {
			TextWriter conv = new TextWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof MathStyledElement) {
			OperatorConverter conv = new OperatorConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Numeral) {
			NumberConverter conv = new NumberConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Script) {
			SupWriter conv = new SupWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof ValuePairElement) {
			ActionConverter conv = new ActionConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Row2) {
			ErrorConverter conv = new ErrorConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Fraction) {
			FractionConverter conv = new FractionConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Identifier) {
			IdentifierConverter conv = new IdentifierConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Glyph) {
			EncloseConverter conv = new EncloseConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Enclosure) {
			LongDivisionConverter conv = new LongDivisionConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Multiscripts) {
			ScriptConverter conv = new ScriptConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Placeholder) {
			PlaceholderConverter conv = new PlaceholderConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof PairNode) {
			OverscriptConverter conv = new OverscriptConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof PaddedNode) {
			PaddedConverter conv = new PaddedConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			PhantomConverter conv = new PhantomConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof FencedNode) {
			RadicalConverter conv = new RadicalConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Fence) {
			StringLiteralConverter conv = new StringLiteralConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof SizedGroup) {
			CarriesWriter conv = new CarriesWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Notation) {
			CarryWriter conv = new CarryWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Wrapper) {
			StackGroupWriter conv = new StackGroupWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Decoration) {
			StackLineWriter conv = new StackLineWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Reference) {
			SpaceWriter conv = new SpaceWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Row) {
			StackRowWriter conv = new StackRowWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof syvobex.common.mathml.node.Frame) {
			StackWriter conv = new StackWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof ScriptLevelElement) {
			StyleConverter conv = new StyleConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Under) {
			SubWriter conv = new SubWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Container) {
			TableCellWriter conv = new TableCellWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof MathvariantSplitter) {
			TokenWriter conv = new TokenWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StyledContainer) {
			TableRowWriter conv = new TableRowWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof PairLayout) {
			UnderscriptWriter conv = new UnderscriptWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof TripleLayout) {
			UnderOverscriptWriter conv = new UnderOverscriptWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof UnderOver) {
			SubSupWriter conv = new SubSupWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof SubSup) {
			NaryWriter conv = new NaryWriter();
			return conv.toXml(me, depth, options);

		}

		// Reached for a null node and for any type not tested above. Such a node adds nothing to
		// the output.
		return "";
	}

	// Joins neighbouring text-like children into a single text node, repeating until none are left
	private static void mergeAdjacentText(MathElement root) {
		// Only a TableNode has its children merged. A TableNode that is also Fenced keeps its
		// children as they are.
		if (root instanceof TableNode) {
			if (root instanceof Fenced) {
				return;
			}
			// Children are removed and inserted on this list directly, so getChildren must return
			// the node's own mutable list.
			List<MathElement> children = root.getChildren();
			for (int i = 0; children != null && i < children.size(); i++) {
				MathElement child = children.get(i);
				MathElement nextNode;
				// Both neighbours must be spacers. The i < size - 1 check keeps the last child
				// from reading past the end.
				if (isSpacer(child) && i < children.size() - 1 && isSpacer(nextNode = children.get(i + 1))) {
					String left = textOf(child);
					String right = textOf(nextNode);
					String textA = new StringBuilder().append(left).append(right).toString();
					// The later index is removed first so that index i still points at the first
					// of the pair. Example: [a, b, c] with a and b spacers becomes [text(a+b), c].
					children.remove(i + 1);
					children.remove(i);
					children.add(i, MathMLParser.createText(root, textA));
					// Rescans from the first child after every merge, which adds one call level
					// per merge. The outer loop then carries on over the shortened list.
					mergeAdjacentText(root);
				}
			}
		}
	}

	/**
	 * Only a MathvariantSplitter that is not a Reference gives its first text. Every other node
	 * adds an empty string to a merge.
	 */
	private static String textOf(MathElement node) {

		if (node instanceof MathvariantSplitter && !(node instanceof Reference)) {
			MathvariantSplitter textNode = (MathvariantSplitter) node;
			return textNode.firstText();
		}
		return "";
	}

	/**
	 * Groups, numerals and identifiers always count as spacers. A MathStyledElement counts only
	 * when it is neither in display mode nor an operator.
	 */
	private static boolean isSpacer(MathElement node) {

		if (node instanceof Group || node instanceof Numeral || node instanceof Identifier) {
			return true;
		}

		else if (node instanceof MathStyledElement) {
			MathStyledElement styleNode = (MathStyledElement) node;

			if (styleNode.isDisplayMode()) {
				return false;
			}
			if (styleNode.isOperator()) {
				return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Converts every child in order at the same depth as the parent and joins the results. A node
	 * whose child list is null yields an empty string.
	 */
	public static String convertChildren(final MathElement node, final int depth, final ConversionOptions options) {
		StringBuffer html = new StringBuffer("");

		List<MathElement> children;
		if ((children = node.getChildren()) != null) {
			for (int i = 0; i < children.size(); i++) {
				MathElement child = children.get(i);

				String conv = convertNode(child, depth, options);

				// Avoid a doubled space when the output so far already ends with one
				if (html.toString().length() > 0) {
					String last = html.toString();
					// True only when the text built so far ends in a space character. Only then
					// does the child's output go through trimLeading.
					if (last.lastIndexOf(" ") == last.length() - 1) {
						conv = BorderStyle.trimLeading(conv);
					}
				}

				html.append(conv);
			}
		}
		return html.toString();
	}
}
