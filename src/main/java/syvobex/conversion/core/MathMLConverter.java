package syvobex.conversion.core;

import syvobex.common.MathMLSettings;
import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.Carries;
import syvobex.common.mathml.node.StackGroup;
import syvobex.common.mathml.node.StackLine;
import syvobex.common.mathml.node.StackRow;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.Sqrt;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.Text;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.LongDiv;
import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Enclose;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Line;
import syvobex.common.mathml.node.Action;
import syvobex.common.mathml.node.ErrorElement;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.Carry;
import syvobex.common.mathml.node.Style;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.common.mathml.node.SubSup;
import syvobex.common.MathMLParser;
import syvobex.conversion.elements.FractionWriter;
import syvobex.conversion.elements.RootWriter;
import syvobex.conversion.elements.SubscriptWriter;
import syvobex.conversion.elements.ActionWriter;
import syvobex.conversion.elements.EncloseWriter;
import syvobex.conversion.elements.NaryConverter;
import syvobex.conversion.elements.DelimiterConverter;
import syvobex.conversion.elements.TextConverter;
import syvobex.conversion.elements.OMathConverter;
import syvobex.conversion.elements.AccentConverter;
import syvobex.conversion.elements.ParagraphConverter;
import syvobex.conversion.elements.BorderBoxConverter;
import syvobex.conversion.elements.PhantomConverter;
import syvobex.conversion.elements.DefaultConverter;
import syvobex.conversion.elements.DelimiterConverter2;
import syvobex.conversion.elements.RowWriter;
import syvobex.conversion.elements.SequenceConverter;
import syvobex.conversion.elements.SymbolWriter;
import syvobex.conversion.elements.AlignWriter;
import syvobex.conversion.elements.FractionConverter;
import syvobex.conversion.elements.BoxConverter;
import syvobex.conversion.elements.ScriptConverter;
import syvobex.conversion.elements.PlaceholderConverter;
import syvobex.conversion.elements.BarConverter;
import syvobex.conversion.elements.RadicalConverter;
import syvobex.conversion.elements.EquationConverter;
import syvobex.conversion.elements.ContainerWriter;
import syvobex.conversion.elements.FencedWriter;
import syvobex.conversion.elements.TableWriter;
import syvobex.conversion.elements.PaddedWriter;
import syvobex.conversion.elements.SpacedWriter;
import syvobex.conversion.elements.ScriptWriter;
import syvobex.conversion.elements.ContainerConverter;
import syvobex.conversion.elements.LabelWriter;
import syvobex.conversion.elements.GlyphWriter;
import syvobex.conversion.elements.MarkWriter;
import syvobex.conversion.elements.AnnotationWriter;
import syvobex.conversion.elements.SemanticsWriter;
import syvobex.conversion.elements.NaryConverter2;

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
			String copy = mathml;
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

		if (me instanceof MathRoot) {
			OMathConverter conv = new OMathConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			PhantomConverter conv = new PhantomConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Table) {
			SubscriptWriter conv = new SubscriptWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Fenced) {
			DelimiterConverter conv = new DelimiterConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Sqrt) {
			FractionWriter conv = new FractionWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Line) {
			DelimiterConverter2 conv = new DelimiterConverter2();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Row) {
			DefaultConverter conv = new DefaultConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Text) {
			RootWriter conv = new RootWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Operator) {
			ParagraphConverter conv = new ParagraphConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Numeral) {
			SequenceConverter conv = new SequenceConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Superscript) {
			SymbolWriter conv = new SymbolWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Action) {
			AlignWriter conv = new AlignWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof ErrorElement) {
			NaryConverter conv = new NaryConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Fraction) {
			FractionConverter conv = new FractionConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Identifier) {
			BoxConverter conv = new BoxConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Enclose) {
			AccentConverter conv = new AccentConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof LongDiv) {
			TextConverter conv = new TextConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Multiscripts) {
			ScriptConverter conv = new ScriptConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Placeholder) {
			PlaceholderConverter conv = new PlaceholderConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Over) {
			BarConverter conv = new BarConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof PaddedNode) {
			BorderBoxConverter conv = new BorderBoxConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			PhantomConverter conv = new PhantomConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Root) {
			RadicalConverter conv = new RadicalConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StringLiteral) {
			EquationConverter conv = new EquationConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Carries) {
			RowWriter conv = new RowWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Carry) {
			ContainerWriter conv = new ContainerWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StackGroup) {
			FencedWriter conv = new FencedWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StackLine) {
			TableWriter conv = new TableWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Space) {
			PaddedWriter conv = new PaddedWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof StackRow) {
			SpacedWriter conv = new SpacedWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof syvobex.common.mathml.node.Stack) {
			ScriptWriter conv = new ScriptWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Style) {
			ContainerConverter conv = new ContainerConverter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Subscript) {
			LabelWriter conv = new LabelWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof TableCell) {
			ActionWriter conv = new ActionWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof MathvariantSplitter) {
			GlyphWriter conv = new GlyphWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof TableRow) {
			EncloseWriter conv = new EncloseWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof Under) {
			MarkWriter conv = new MarkWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof UnderOver) {
			AnnotationWriter conv = new AnnotationWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof SubSuperscript) {
			SemanticsWriter conv = new SemanticsWriter();
			return conv.toXml(me, depth, options);

		} else if (me instanceof SubSup) {
			NaryConverter2 conv = new NaryConverter2();
			return conv.toXml(me, depth, options);

		}

		// Reached for a null node and for any type not tested above. Such a node adds nothing to
		// the output.
		return "";
	}

	// Joins neighbouring text-like children into a single text node, repeating until none are left
	private static void mergeAdjacentText(MathElement root) {
		// Only a Row has its children merged. A Row that is also Fenced keeps its
		// children as they are.
		if (root instanceof Row) {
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
	 * Only a MathvariantSplitter that is not a Space gives its first text. Every other node
	 * adds an empty string to a merge.
	 */
	private static String textOf(MathElement node) {

		if (node instanceof MathvariantSplitter && !(node instanceof Space)) {
			MathvariantSplitter textNode = (MathvariantSplitter) node;
			return textNode.firstText();
		}
		return "";
	}

	/**
	 * Groups, numerals and identifiers always count as spacers. An Operator counts only
	 * when it is neither in display mode nor an operator.
	 */
	private static boolean isSpacer(MathElement node) {

		if (node instanceof Text || node instanceof Numeral || node instanceof Identifier) {
			return true;
		}

		else if (node instanceof Operator) {
			Operator styleNode = (Operator) node;

			if (styleNode.isLargeOp()) {
				return false;
			}
			if (styleNode.isAccent()) {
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
