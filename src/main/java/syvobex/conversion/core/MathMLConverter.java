/*
 * Turns a MathML string into output text by parsing it into a MathElement tree and walking that
 * tree. convert escapes and cleans the input, parses it, and starts convertNode at depth 0 with
 * default ConversionOptions. For every node it reaches, convertNode first merges runs of text-like
 * children, then hands the node to the converter chosen by its runtime type. convertChildren
 * converts each child of a node through convertNode and concatenates the results. The tree is
 * edited in place during the walk, and both convertNode and convertChildren pass the options
 * object on unchanged.
 */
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

public final class MathMLConverter {
	/**
	 * Any Exception raised while cleaning, parsing or converting is caught here, and the fixed
	 * string "$ Error $" is returned instead of a partial result.
	 */
	public static String convert(final String mathml) {
		try {
			// A new MathMLSettings built with its default constructor is made for each call and is
			// handed only to the parser.
			MathMLSettings conf = new MathMLSettings();
			// All '&' characters become "&amp;" first. Only then are xmlns attributes stripped,
			// and the parser sees nothing but the result.
			String cleanMathML = BorderStyle.stripXmlnsAttributes(BorderStyle.replaceAll(mathml, "&", "&amp;"));

			MathElement doc = MathMLParser.parse(cleanMathML, conf);
			// The whole document is converted from depth 0 with a fresh ConversionOptions whose
			// prefix is "m:", whose suffix is empty and whose inline flag is off.
			return convertNode(doc, 0, new ConversionOptions());
		} catch (Exception e) {
			return "$ Error $";
		}
	}

	/**
	 * Dispatches through an if-else chain of instanceof tests in which the first match wins. A
	 * subtype must therefore be tested before any supertype it extends, or the supertype's
	 * converter handles it. A new converter object is created for every node. A node that matches
	 * no test, including null, yields an empty string.
	 */
	public static String convertNode(final MathElement me, final int depth, final ConversionOptions options) {
		// This runs before dispatch on every node reached, so each Row's text-like children are
		// already merged when its converter sees them; the call changes the tree itself.
		mergeAdjacentText(me);

		if (me instanceof MathRoot) {
			return new OMathConverter().toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			return new PhantomConverter().toXml(me, depth, options);

		} else if (me instanceof Table) {
			return new TableConverter().toXml(me, depth, options);

		} else if (me instanceof Fenced) {
			return new DelimiterConverter().toXml(me, depth, options);

		} else if (me instanceof Sqrt) {
			return new SquareRootWriter().toXml(me, depth, options);

		} else if (me instanceof Line) {
			return new RowLineConverter().toXml(me, depth, options);

		} else if (me instanceof Row) {
			// Any Row not caught by an earlier test in the chain is converted by DefaultConverter.
			return new DefaultConverter().toXml(me, depth, options);

		} else if (me instanceof Text) {
			return new TextWriter().toXml(me, depth, options);

		} else if (me instanceof Operator) {
			return new OperatorConverter().toXml(me, depth, options);

		} else if (me instanceof Numeral) {
			return new NumberConverter().toXml(me, depth, options);

		} else if (me instanceof Superscript) {
			return new SupWriter().toXml(me, depth, options);

		} else if (me instanceof Action) {
			return new ActionConverter().toXml(me, depth, options);

		} else if (me instanceof ErrorElement) {
			return new ErrorConverter().toXml(me, depth, options);

		} else if (me instanceof Fraction) {
			return new FractionConverter().toXml(me, depth, options);

		} else if (me instanceof Identifier) {
			return new IdentifierConverter().toXml(me, depth, options);

		} else if (me instanceof Enclose) {
			return new EncloseConverter().toXml(me, depth, options);

		} else if (me instanceof LongDiv) {
			return new LongDivisionConverter().toXml(me, depth, options);

		} else if (me instanceof Multiscripts) {
			return new ScriptConverter().toXml(me, depth, options);

		} else if (me instanceof Placeholder) {
			return new PlaceholderConverter().toXml(me, depth, options);

		} else if (me instanceof Over) {
			return new OverscriptConverter().toXml(me, depth, options);

		} else if (me instanceof PaddedNode) {
			return new PaddedConverter().toXml(me, depth, options);

		} else if (me instanceof Phantom) {
			return new PhantomConverter().toXml(me, depth, options);

		} else if (me instanceof Root) {
			return new RadicalConverter().toXml(me, depth, options);

		} else if (me instanceof StringLiteral) {
			return new StringLiteralConverter().toXml(me, depth, options);

		} else if (me instanceof Carries) {
			return new CarriesWriter().toXml(me, depth, options);

		} else if (me instanceof Carry) {
			return new CarryWriter().toXml(me, depth, options);

		} else if (me instanceof StackGroup) {
			return new StackGroupWriter().toXml(me, depth, options);

		} else if (me instanceof StackLine) {
			return new StackLineWriter().toXml(me, depth, options);

		} else if (me instanceof Space) {
			return new SpaceWriter().toXml(me, depth, options);

		} else if (me instanceof StackRow) {
			return new StackRowWriter().toXml(me, depth, options);

		} else if (me instanceof syvobex.common.mathml.node.Stack) {
			return new StackWriter().toXml(me, depth, options);

		} else if (me instanceof Style) {
			return new StyleConverter().toXml(me, depth, options);

		} else if (me instanceof Subscript) {
			return new SubWriter().toXml(me, depth, options);

		} else if (me instanceof TableCell) {
			return new TableCellWriter().toXml(me, depth, options);

		} else if (me instanceof MathvariantSplitter) {
			// A node matched by an earlier test, such as Space, never reaches TokenWriter, even if
			// it is also a MathvariantSplitter.
			return new TokenWriter().toXml(me, depth, options);

		} else if (me instanceof TableRow) {
			return new TableRowWriter().toXml(me, depth, options);

		} else if (me instanceof Under) {
			return new UnderscriptWriter().toXml(me, depth, options);

		} else if (me instanceof UnderOver) {
			return new UnderOverscriptWriter().toXml(me, depth, options);

		} else if (me instanceof SubSuperscript) {
			return new SubSupWriter().toXml(me, depth, options);

		} else if (me instanceof SubSup) {
			return new NaryWriter().toXml(me, depth, options);

		}

		// Reached for null and for any type not listed above; convertChildren appends this empty
		// result, so such nodes simply add nothing to their parent's output.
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
			// Merging removes and inserts entries in the list that getChildren returns, in place,
			// while that same list is being walked by index.
			List<MathElement> children = root.getChildren();
			// The size is read again on each pass because every merge shortens the list by one.
			for (int i = 0; children != null && i < children.size(); i++) {
				MathElement child = children.get(i);
				MathElement nextNode;
				// Both neighbours must be text-like. The i < size - 1 check keeps the last child
				// from reading past the end.
				if (isTextLike(child) && i < children.size() - 1 && isTextLike(nextNode = children.get(i + 1))) {
					String left = textOf(child);
					String right = textOf(nextNode);
					// The left text goes first, so document order is kept: "1" followed by "2"
					// becomes "12".
					String merged = new StringBuilder().append(left).append(right).toString();
					// The later index is removed first so that index i still points at the first
					// of the pair. Example: [a, b, c] with a and b text-like becomes [text(a+b), c].
					children.remove(i + 1);
					children.remove(i);
					// The replacement comes from MathMLParser.createText with the Row passed in,
					// and it takes index i, where the pair stood.
					children.add(i, MathMLParser.createText(root, merged));
					// The recursive call scans the same Row again from index 0, so the new node
					// can join its next neighbour if it counts as text-like. After it returns,
					// this loop carries on from i over the now shorter list, so later pairs are
					// still examined.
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
	 * Groups, numerals and identifiers always count as text-like. An Operator counts only
	 * when it is neither in display mode nor an operator.
	 */
	private static boolean isTextLike(MathElement node) {

		// Text, Numeral and Identifier nodes qualify whatever their content.
		if (node instanceof Text || node instanceof Numeral || node instanceof Identifier) {
			return true;
		}

		else if (node instanceof Operator) {
			Operator styleNode = (Operator) node;

			// Large operators and accents stay as separate nodes. Every other Operator is merged
			// with a text-like neighbour, so an ordinary operator between two identifiers takes
			// part in a merge.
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
	 * Each child is converted through convertNode at the same depth as its parent, not depth + 1,
	 * and the results are joined in order. Every child is therefore merged before it is converted.
	 * A node whose child list is null gives an empty string.
	 */
	public static String convertChildren(final MathElement node, final int depth, final ConversionOptions options) {
		StringBuffer output = new StringBuffer("");

		List<MathElement> children;
		if ((children = node.getChildren()) != null) {
			for (int i = 0; i < children.size(); i++) {
				MathElement child = children.get(i);

				// The child's whole output is produced before the spacing check, so any trimming
				// applies to the start of that complete string.
				String conv = convertNode(child, depth, options);

				// Avoid a doubled space when the output so far already ends with one
				if (output.toString().length() > 0) {
					String last = output.toString();
					// This is true exactly when the accumulated output ends in a space. Example:
					// "a " has length 2 and its last space at index 1, so the next child's output
					// " b" is passed through trimLeading before it is appended.
					if (last.lastIndexOf(" ") == last.length() - 1) {
						conv = BorderStyle.trimLeading(conv);
					}
				}

				output.append(conv);
			}
		}
		return output.toString();
	}
}
