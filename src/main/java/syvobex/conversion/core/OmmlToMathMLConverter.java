package syvobex.conversion.core;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import syvobex.common.BorderStyle;

/**
 * Turns Office Math (OMML) formulas, as read from a .docx document, into one MathML string. Each
 * formula is parsed on its own with a DOM parser that is not namespace aware, so the m: and w:
 * prefixes need no declaration; elements are chosen by their name without the prefix.
 */
public final class OmmlToMathMLConverter {

	private static final String MATHML_NS = "http://www.w3.org/1998/Math/MathML";

	/** Apply function, written between a function name and its argument. */
	private static final String APPLY_FUNCTION = "\u2061";

	/**
	 * Converts a list of OMML strings, each one &lt;m:oMath&gt; element, to MathML. All formulas
	 * share one math root; when there are several, each is put in its own mrow. An empty list gives
	 * an empty string.
	 *
	 * @param tags OMML strings, without namespace declarations
	 * @return a MathML string
	 */
	public static String toMathML(final List tags) {
		if (tags.isEmpty()) {
			return "";
		}
		StringBuffer output = new StringBuffer("");
		output.append("<math xmlns=\"" + MATHML_NS + "\">");
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			for (int i = 0; i < tags.size(); i++) {
				String tag = (String) tags.get(i);
				Element root = builder.parse(new InputSource(new StringReader(tag))).getDocumentElement();
				List<String> items = contents(root);
				if (tags.size() > 1) {
					output.append("<mrow>" + String.join("", items) + "</mrow>");
				} else {
					output.append(String.join("", items));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		output.append("</math>");
		return output.toString();
	}

	/**
	 * Converts one OMML element and adds the resulting MathML elements to the list. A run may add
	 * several elements (one per token), property elements add none.
	 */
	private static void convert(final Element element, final List<String> out) {
		String name = localName(element);

		if (name.equals("r")) {
			convertRun(element, out);

		} else if (name.equals("f")) {
			out.add(convertFraction(element));

		} else if (name.equals("rad")) {
			out.add(convertRadical(element));

		} else if (name.equals("sSub")) {
			out.add("<msub>" + argument(element, "e") + argument(element, "sub") + "</msub>");

		} else if (name.equals("sSup")) {
			out.add("<msup>" + argument(element, "e") + argument(element, "sup") + "</msup>");

		} else if (name.equals("sSubSup")) {
			out.add("<msubsup>" + argument(element, "e") + argument(element, "sub") + argument(element, "sup")
					+ "</msubsup>");

		} else if (name.equals("sPre")) {
			out.add("<mmultiscripts>" + argument(element, "e") + "<mprescripts/>" + argument(element, "sub")
					+ argument(element, "sup") + "</mmultiscripts>");

		} else if (name.equals("nary")) {
			out.add(convertNary(element));

		} else if (name.equals("d")) {
			out.add(convertDelimiter(element));

		} else if (name.equals("m")) {
			out.add(convertMatrix(element));

		} else if (name.equals("eqArr")) {
			out.add(convertEquationArray(element));

		} else if (name.equals("acc")) {
			String chr = property(element, "accPr", "chr", "\u0302");
			out.add("<mover accent=\"true\">" + argument(element, "e") + operator(chr) + "</mover>");

		} else if (name.equals("bar")) {
			// The bar is under its base unless pos is "top".
			if ("top".equals(property(element, "barPr", "pos", "bot"))) {
				out.add("<mover accent=\"true\">" + argument(element, "e") + operator("\u00AF") + "</mover>");
			} else {
				out.add("<munder>" + argument(element, "e") + operator("_") + "</munder>");
			}

		} else if (name.equals("groupChr")) {
			String chr = property(element, "groupChrPr", "chr", "\u23DF");
			if ("top".equals(property(element, "groupChrPr", "pos", "bot"))) {
				out.add("<mover>" + argument(element, "e") + operator(chr) + "</mover>");
			} else {
				out.add("<munder>" + argument(element, "e") + operator(chr) + "</munder>");
			}

		} else if (name.equals("limLow")) {
			out.add("<munder>" + argument(element, "e") + argument(element, "lim") + "</munder>");

		} else if (name.equals("limUpp")) {
			out.add("<mover>" + argument(element, "e") + argument(element, "lim") + "</mover>");

		} else if (name.equals("func")) {
			out.add("<mrow>" + argument(element, "fName") + operator(APPLY_FUNCTION) + argument(element, "e")
					+ "</mrow>");

		} else if (name.equals("box")) {
			out.add(argument(element, "e"));

		} else if (name.equals("borderBox")) {
			out.add(convertBorderBox(element));

		} else if (name.equals("phant")) {
			// A phantom is hidden only when show is switched off.
			Element show = propertyElement(element, "phantPr", "show");
			if (show != null && !isOn(show)) {
				out.add("<mphantom>" + argument(element, "e") + "</mphantom>");
			} else {
				out.add(argument(element, "e"));
			}

		} else if (name.endsWith("Pr")) {
			// Properties (including ctrlPr) are read by their owner and give no output.

		} else if (isArgument(name)) {
			out.add(row(element));

		} else {
			// Unknown elements (oMath, oMathPara, w:... wrappers) give the output of their children.
			out.addAll(contents(element));
		}
	}

	/**
	 * Converts a run: m:nor gives one mtext; otherwise digits and '.' give mn, letters mi (the
	 * whole letter sequence is one mi when sty is "p"), spaces mspace and other characters mo.
	 */
	private static void convertRun(final Element run, final List<String> out) {
		String text = "";
		String sty = null;
		String scr = null;
		boolean normal = false;
		NodeList children = run.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element)) {
				continue;
			}
			Element child = (Element) children.item(i);
			String name = localName(child);
			if (name.equals("t")) {
				text = text + child.getTextContent();
			} else if (name.equals("rPr")) {
				// Only the math run properties are read; w:rPr holds nothing of these.
				Element e;
				if ((e = child(child, "sty")) != null) {
					sty = value(e);
				}
				if ((e = child(child, "scr")) != null) {
					scr = value(e);
				}
				if ((e = child(child, "nor")) != null) {
					normal = isOn(e);
				}
			}
		}

		if (text.length() == 0) {
			return;
		}
		String variant = mathvariant(sty, scr);
		if (normal) {
			out.add("<mtext" + variantAttribute(variant, "normal") + ">" + BorderStyle.escapeXml(text) + "</mtext>");
			return;
		}

		int i = 0;
		while (i < text.length()) {
			int c = text.codePointAt(i);
			int end = i + Character.charCount(c);
			if (Character.isDigit(c) || c == '.') {
				while (end < text.length() && (Character.isDigit(text.codePointAt(end)) || text.charAt(end) == '.')) {
					end += Character.charCount(text.codePointAt(end));
				}
				out.add("<mn" + variantAttribute(variant, "normal") + ">" + BorderStyle.escapeXml(text.substring(i, end)) + "</mn>");

			} else if (Character.isLetter(c)) {
				if ("p".equals(sty)) {
					while (end < text.length() && Character.isLetter(text.codePointAt(end))) {
						end += Character.charCount(text.codePointAt(end));
					}
				}
				String letters = text.substring(i, end);
				// A single letter is italic by default, several letters are upright.
				String usual = (letters.codePointCount(0, letters.length()) == 1) ? "italic" : "normal";
				out.add("<mi" + variantAttribute(variant, usual) + ">" + BorderStyle.escapeXml(letters) + "</mi>");

			} else if (Character.getType(c) == Character.SPACE_SEPARATOR) {
				out.add("<mspace width=\"" + spaceWidth(c) + "\"/>");

			} else {
				out.add("<mo" + variantAttribute(variant, "normal") + ">" + BorderStyle.escapeXml(text.substring(i, end)) + "</mo>");
			}
			i = end;
		}
	}

	/**
	 * Width of a space character: U+2003 is an em, U+2009 a thin space, any other a thick space.
	 */
	private static String spaceWidth(final int c) {
		if (c == 0x2003) {
			return "1em";
		}
		if (c == 0x2009) {
			return "0.1667em";
		}
		return "0.2778em";
	}

	/**
	 * The mathvariant of a run's style (sty: p, b, i, bi) and script (scr: roman, script, fraktur,
	 * double-struck, sans-serif, monospace); null when neither is given.
	 */
	private static String mathvariant(final String sty, final String scr) {
		boolean bold = "b".equals(sty) || "bi".equals(sty);
		if (scr == null || scr.equals("roman")) {
			if (sty == null) {
				return null;
			} else if (sty.equals("p")) {
				return "normal";
			} else if (sty.equals("b")) {
				return "bold";
			} else if (sty.equals("bi")) {
				return "bold-italic";
			}
			return "italic";
		}
		if (scr.equals("sans-serif")) {
			if ("b".equals(sty)) {
				return "bold-sans-serif";
			} else if ("i".equals(sty)) {
				return "sans-serif-italic";
			} else if ("bi".equals(sty)) {
				return "sans-serif-bold-italic";
			}
			return "sans-serif";
		}
		if (bold && (scr.equals("script") || scr.equals("fraktur"))) {
			return "bold-" + scr;
		}
		return scr;
	}

	/**
	 * A mathvariant attribute, or "" when there is no variant or it is the element's usual one.
	 */
	private static String variantAttribute(final String variant, final String usual) {
		if (variant == null || variant.equals(usual)) {
			return "";
		}
		return " mathvariant=\"" + variant + "\"";
	}

	/**
	 * m:f gives mfrac; type skw or lin makes it bevelled, noBar gives a zero line thickness.
	 */
	private static String convertFraction(final Element fraction) {
		String type = property(fraction, "fPr", "type", "bar");
		String attributes = "";
		if (type.equals("skw") || type.equals("lin")) {
			attributes = " bevelled=\"true\"";
		} else if (type.equals("noBar")) {
			attributes = " linethickness=\"0\"";
		}
		return "<mfrac" + attributes + ">" + argument(fraction, "num") + argument(fraction, "den") + "</mfrac>";
	}

	/**
	 * m:rad gives msqrt when the degree is hidden or empty, else mroot with base then degree.
	 */
	private static String convertRadical(final Element radical) {
		Element degHide = propertyElement(radical, "radPr", "degHide");
		Element degree = child(radical, "deg");
		if ((degHide != null && isOn(degHide)) || degree == null || contents(degree).isEmpty()) {
			return "<msqrt>" + argument(radical, "e") + "</msqrt>";
		}
		return "<mroot>" + argument(radical, "e") + row(degree) + "</mroot>";
	}

	/**
	 * m:nary gives an mrow of the operator (with its limits as under/over or sub/sup scripts) and
	 * the operand. The operator is an integral unless chr says otherwise; limLoc defaults to
	 * subSup for integrals and undOvr for other operators.
	 */
	private static String convertNary(final Element nary) {
		String chr = property(nary, "naryPr", "chr", "\u222B");
		boolean integral = chr.length() == 1 && chr.charAt(0) >= '\u222B' && chr.charAt(0) <= '\u2233';
		String limLoc = property(nary, "naryPr", "limLoc", integral ? "subSup" : "undOvr");
		boolean hasSub = hasLimit(nary, "subHide", "sub");
		boolean hasSup = hasLimit(nary, "supHide", "sup");

		String op = operator(chr);
		String sub = argument(nary, "sub");
		String sup = argument(nary, "sup");
		String base;
		if (hasSub && hasSup) {
			base = limLoc.equals("undOvr") ? "<munderover>" + op + sub + sup + "</munderover>"
					: "<msubsup>" + op + sub + sup + "</msubsup>";
		} else if (hasSub) {
			base = limLoc.equals("undOvr") ? "<munder>" + op + sub + "</munder>" : "<msub>" + op + sub + "</msub>";
		} else if (hasSup) {
			base = limLoc.equals("undOvr") ? "<mover>" + op + sup + "</mover>" : "<msup>" + op + sup + "</msup>";
		} else {
			base = op;
		}
		return "<mrow>" + base + argument(nary, "e") + "</mrow>";
	}

	/**
	 * A limit of an n-ary operator is shown unless its hide property is on or it is empty.
	 */
	private static boolean hasLimit(final Element nary, final String hideName, final String limitName) {
		Element hide = propertyElement(nary, "naryPr", hideName);
		if (hide != null && isOn(hide)) {
			return false;
		}
		Element limit = child(nary, limitName);
		return limit != null && !contents(limit).isEmpty();
	}

	/**
	 * m:d gives mfenced with one child per m:e. OMML defaults are "(", ")" and "|"; open and close
	 * are written when they differ from MathML's "(" and ")", separators when there are several
	 * parts.
	 */
	private static String convertDelimiter(final Element delimiter) {
		String open = property(delimiter, "dPr", "begChr", "(");
		String close = property(delimiter, "dPr", "endChr", ")");
		String separator = property(delimiter, "dPr", "sepChr", "|");
		List<Element> parts = children(delimiter, "e");

		StringBuffer output = new StringBuffer("<mfenced");
		if (!open.equals("(")) {
			output.append(" open=\"" + BorderStyle.escapeXml(open) + "\"");
		}
		if (!close.equals(")")) {
			output.append(" close=\"" + BorderStyle.escapeXml(close) + "\"");
		}
		if (parts.size() > 1) {
			output.append(" separators=\"" + BorderStyle.escapeXml(separator) + "\"");
		}
		output.append(">");
		for (int i = 0; i < parts.size(); i++) {
			output.append(row(parts.get(i)));
		}
		output.append("</mfenced>");
		return output.toString();
	}

	/**
	 * m:m gives mtable: one mtr per m:mr and one mtd per m:e of the row.
	 */
	private static String convertMatrix(final Element matrix) {
		StringBuffer output = new StringBuffer("<mtable>");
		List<Element> rows = children(matrix, "mr");
		for (int i = 0; i < rows.size(); i++) {
			output.append("<mtr>");
			List<Element> cells = children(rows.get(i), "e");
			for (int j = 0; j < cells.size(); j++) {
				output.append("<mtd>" + row(cells.get(j)) + "</mtd>");
			}
			output.append("</mtr>");
		}
		output.append("</mtable>");
		return output.toString();
	}

	/**
	 * m:eqArr gives mtable with one row of one cell per m:e.
	 */
	private static String convertEquationArray(final Element array) {
		StringBuffer output = new StringBuffer("<mtable>");
		List<Element> lines = children(array, "e");
		for (int i = 0; i < lines.size(); i++) {
			output.append("<mtr><mtd>" + row(lines.get(i)) + "</mtd></mtr>");
		}
		output.append("</mtable>");
		return output.toString();
	}

	/**
	 * m:borderBox gives menclose: "box" when all four sides show, else the shown sides, then the
	 * strikes. With nothing drawn the base is written alone.
	 */
	private static String convertBorderBox(final Element box) {
		String[] hides = { "hideTop", "hideBot", "hideLeft", "hideRight" };
		String[] sides = { "top", "bottom", "left", "right" };
		String[] strikes = { "strikeH", "strikeV", "strikeBLTR", "strikeTLBR" };
		String[] strikeNotations = { "horizontalstrike", "verticalstrike", "updiagonalstrike", "downdiagonalstrike" };

		String shown = "";
		boolean allShown = true;
		for (int i = 0; i < hides.length; i++) {
			Element hide = propertyElement(box, "borderBoxPr", hides[i]);
			if (hide != null && isOn(hide)) {
				allShown = false;
			} else {
				shown = shown + " " + sides[i];
			}
		}
		String notation = allShown ? " box" : shown;
		for (int i = 0; i < strikes.length; i++) {
			Element strike = propertyElement(box, "borderBoxPr", strikes[i]);
			if (strike != null && isOn(strike)) {
				notation = notation + " " + strikeNotations[i];
			}
		}
		if (notation.length() == 0) {
			return argument(box, "e");
		}
		return "<menclose notation=\"" + notation.trim() + "\">" + argument(box, "e") + "</menclose>";
	}

	/**
	 * The named argument child (e, num, sub, ...) as one MathML element; a missing one gives an
	 * empty mrow.
	 */
	private static String argument(final Element parent, final String name) {
		return row(child(parent, name));
	}

	/**
	 * The converted children of an element as one MathML element: a single child stands alone,
	 * several (or none) are wrapped in an mrow.
	 */
	private static String row(final Element element) {
		if (element == null) {
			return "<mrow/>";
		}
		List<String> items = contents(element);
		if (items.size() == 1) {
			return items.get(0);
		}
		if (items.isEmpty()) {
			return "<mrow/>";
		}
		return "<mrow>" + String.join("", items) + "</mrow>";
	}

	/**
	 * The MathML elements of an element's child elements, in order; text between elements is
	 * ignored.
	 */
	private static List<String> contents(final Element element) {
		List<String> items = new ArrayList<String>();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				convert((Element) children.item(i), items);
			}
		}
		return items;
	}

	private static boolean isArgument(final String name) {
		return name.equals("e") || name.equals("num") || name.equals("den") || name.equals("sub")
				|| name.equals("sup") || name.equals("deg") || name.equals("lim") || name.equals("fName");
	}

	private static String operator(final String chr) {
		return "<mo>" + BorderStyle.escapeXml(chr) + "</mo>";
	}

	/**
	 * The value of a property (e.g. fPr/type), or the default when the property is missing.
	 */
	private static String property(final Element parent, final String properties, final String name,
			final String defaultValue) {
		Element e = propertyElement(parent, properties, name);
		if (e == null || value(e) == null) {
			return defaultValue;
		}
		return value(e);
	}

	private static Element propertyElement(final Element parent, final String properties, final String name) {
		Element pr = child(parent, properties);
		if (pr == null) {
			return null;
		}
		return child(pr, name);
	}

	/**
	 * An on/off property is on when it has no value or the value "1", "on" or "true".
	 */
	private static boolean isOn(final Element e) {
		String val = value(e);
		return val == null || val.equals("1") || val.equals("on") || val.equals("true");
	}

	/**
	 * The val attribute, whatever its prefix; null when there is none.
	 */
	private static String value(final Element e) {
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			if (name.equals("val") || name.endsWith(":val")) {
				return attributes.item(i).getNodeValue();
			}
		}
		return null;
	}

	private static Element child(final Element parent, final String name) {
		List<Element> found = children(parent, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<Element> children(final Element parent, final String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element && localName((Element) node).equals(name)) {
				found.add((Element) node);
			}
		}
		return found;
	}

	/**
	 * The element name without its prefix ("m:oMath" gives "oMath").
	 */
	private static String localName(final Element e) {
		String name = e.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
