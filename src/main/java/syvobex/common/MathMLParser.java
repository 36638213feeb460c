/*
 * Turns a MathML string into a tree of MathElement nodes for rendering. The static parse entry
 * points strip XML comments and have MathRenderer build a MathNode tree. ContentMathMLConverter
 * reworks that tree, and parseElement then walks it: each tag name, lowercased, picks a node type,
 * the node's attributes are filled in, and its children are parsed recursively. Many attributes
 * are resolved in the same order: an explicit attribute on the tag, then the value in the
 * element's MathContext, then a value from MathMLSettings. A parser instance keeps state across
 * the walk in the first-math flag and the id generator, and only the static methods create
 * instances, so each instance serves one parse call. Public static helpers at the end wrap text as
 * tokens, operators or text elements, and parse numbers and booleans with fallbacks.
 */
package syvobex.common;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml2.IdGenerator;
import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.StackLine;
import syvobex.common.mathml.node.LongDiv;
import syvobex.common.mathml.node.ErrorElement;
import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Stack;
import syvobex.common.mathml.node.Enclose;
import syvobex.common.mathml.node.Text;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Sqrt;
import syvobex.common.mathml.node.MathContext;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.MathvariantSplitter;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.AlignMark;
import syvobex.common.mathml.node.Carry;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.PreScripts;
import syvobex.common.mathml.node.StackRow;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.Style;
import syvobex.common.mathml.node.LinebreakElement;
import syvobex.common.mathml.node.Carries;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.TextNode;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.AlignGroup;
import syvobex.common.mathml.node.Action;
import syvobex.common.mathml.node.StackGroup;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.tree.ContentMathMLConverter;
import syvobex.render.MathNode;
import syvobex.render.MathRenderer;

/**
 * Parses a MathML expression into a <code>MathElement</code> tree.
 */
public class MathMLParser {

    /**
     * Source of the fallback defaults used below when neither the tag nor the inherited context
     * supplies a value; it is also handed to ContentMathMLConverter, so both stages read the same
     * configuration.
     */
    private MathMLSettings settings;
    /**
     * Only the first math or mathml tag seen by this instance becomes a MathRoot. Each static parse
     * call builds a new parser, so every call gets its own first root. Later math tags in the same
     * input are built as plain rows.
     */
    private boolean firstMath = true;

    /**
     * The id generator that assigns ids to nodes that have none.
     */
    private IdGenerator idGenerator;

    /**
     * Private constructor used by the static parse methods.
     * @param settings Parser settings that contain the default or configured values.
     */
    private MathMLParser(final MathMLSettings settings) {
        // Stores the settings for the whole walk; only the static parse methods create a parser,
        // so the settings do not change partway through a tree.
        this.settings = settings;
        // Each parser gets its own generator, so each parse call assigns generated ids from its
        // own sequence, apart from any other call.
        idGenerator = new IdGenerator();
    }

    /**
     * Parses MathML using a default style taken from the settings.
     * @param mathml Input MathML as an XML String
     * @param settings Parser settings that contain the default or configured values.
     * @return Math expression as a MathElement composed of sub-elements
     */
    public static MathElement parse(final String mathml,
            final MathMLSettings settings) {

        // Setup MathML style attribute defaults
        final MathMLStyle style = new MathMLStyle();
        // Seeds the style from the same settings object that drives parsing; a caller who wants a
        // different style goes through parseWithStyle instead.
        style.setDefaultValues(settings);
        // All the parsing is delegated; the style built here is applied only to the final root,
        // after the whole tree has been built.
        return parseWithStyle(mathml, settings, style);
    }

    /**
     * Parses MathML using the specified style.
     * @param mathml Input MathML as an XML String
     * @param settings Parser settings that contain the default or configured values.
     * @param style Style that defines MathML attributes
     * @return Math expression as a MathElement composed of sub-elements
     */
    public static MathElement parseWithStyle(final String mathml,
            final MathMLSettings settings,
            final MathMLStyle style) {

        // Build XML MathML parse tree
        MathMLParser parser = new MathMLParser(settings);
        // XML comments are stripped from the text before parsing. ContentMathMLConverter then
        // reworks the parsed tree before it is converted to elements.
        MathNode rootNode = MathRenderer.parse(BorderStyle.removeBetween(mathml, "<!--", "-->"));
        // The converter gets the raw parse tree and returns the tree that parseElement walks. The
        // top node is parsed with a null parent, so whatever comes back is the top of the element
        // hierarchy.
        ContentMathMLConverter converter = new ContentMathMLConverter(parser.settings);
        
        // Build MathML element hierarchy from XML parse tree
        MathElement root = parser.parseElement(converter.convert(rootNode), null);

        // Apply the style to the root, wrapping it in an anchor if needed
        if(root instanceof MathRoot)
        {
        	// A first math or mathml tag has already produced a MathRoot, so the style goes
        	// straight onto it without an extra wrapper.
        	root.applyStyle(style);
        }
        else
        {
	        // Reached when the top element is not a first math or mathml tag. The new anchor takes
	        // the child's context, if there is a child, so the root returned is always a MathRoot.
	        MathRoot anchorRoot = new MathRoot(null);
	        // The root is null when the top node is text or a tag that parseElement does not know,
	        // because both paths return null. In that case the anchor is returned with no
	        // children, but it is still styled.
	        if (root != null) {
	            anchorRoot.setContext(root.getContext());
	            anchorRoot.addChild(root);
	        }
	        anchorRoot.applyStyle(style);
	        root = anchorRoot;
        }
        // Every path reaches this line holding a MathRoot, so callers can rely on getting one even
        // though the declared return type is MathElement.
        return root;
    }

    /**
     * Recursively converts a parsed node into a MathElement hierarchy.
     * @param node Node from the XML MathML parse tree.
     * @param parent Parent Math element.
     * @return Generated MathElement object hierarchy.
     */
    private MathElement parseElement(final MathNode node, final MathElement parent) {

        // Construct a new expression as child of the parent node
        MathElement element = null;
        // A null name marks a text node. Every other node is an element whose name is compared in
        // lowercase below, so MROW and mrow are treated alike.
        String name = node.getName();
        if (name == null) {
            // Text content becomes a token when the parent splits by variant
            String text = node.toString();
            // Text is normalized and decoded before the empty check, so a string that is empty
            // after these steps is dropped as well.
            text = BorderStyle.normalizeSymbols(text);
            text = BorderStyle.decodeExcept(text, ",&nbsp;,");
            if (text != null && text.length() == 0) { // Remove empty
                text = null;
            }
            // A TextNode is made only when the parent is a MathvariantSplitter. Under any other
            // parent, and for a text node at the top, element stays null, the method returns null
            // below, and parseChildren adds nothing for this text.
            if (text != null && parent instanceof MathvariantSplitter) {
                TextNode token = new TextNode(parent);
                token.setText(text);
                element = token;
            }
        } else if (name.toLowerCase().equals("math") || name.toLowerCase().equals("mathml")) {
            // Only the first math element becomes the root; later ones act as mrow
            if (firstMath) {
                // The flag is cleared before the children are parsed, so a math tag nested inside
                // this one takes the mrow branch.
                firstMath = false;
                // Create an anchor `math' node as the root of the render tree
                MathRoot anchor = new MathRoot(parent);
                // The context is built against the anchor rather than the outer parent, so it
                // starts from a copy of any context the new MathRoot already holds.
                anchor.setContext(buildAttributes(node, anchor));
                MathContext context = anchor.getContext();
                // Apply attributes in order of precedence
                if (node.getAttribute("display").length() > 0) {
                    // Any display value other than inline means display style. The mode check runs
                    // after it, so when both are present mode wins: display="block" with
                    // mode="inline" leaves the display style at "false".
                    context.setDisplayStyle(node.getAttribute("display").equals("inline") ? "false" : "true");
                }
                if (node.getAttribute("mode").length() > 0) {
                    context.setDisplayStyle(node.getAttribute("mode").equals("inline") ? "false" : "true");
                }
                // Max width and overflow are stored exactly as given, with no context or settings
                // fallback, and only the first root reads them.
                if (node.getAttribute("maxwidth").length() > 0) {
                    anchor.setMaxWidth(node.getAttribute("maxwidth"));
                }
                if (node.getAttribute("overflow").length() > 0) {
                    anchor.setOverflow(node.getAttribute("overflow"));
                }
                // MathRoot goes through the Row helper, which takes a Row, so MathRoot must be
                // one. The helper reads rowalign, linestyle and lineleading and copies the
                // inherited indent values.
                applyRowAttributes(node, anchor);
                element = anchor;
            } else {
                // Drop to `mrow' processing logic
                final Row row = new Row(parent);
                // A later math tag keeps only the row attributes plus the common ones applied
                // after this chain; display, mode, maxwidth and overflow are not read for it.
                applyRowAttributes(node, row);
                element = row;
            }
        } else if (name.toLowerCase().equals("mrow")) {
            // Math row of multiple MathElements
            final Row row = new Row(parent);
            applyRowAttributes(node, row);
            element = row;
        } else if (name.toLowerCase().equals("mstyle")) {
            // Style element whose attributes are inherited by its children
            final Style style = new Style(parent);
            // The mstyle context is a copy of the parent's context with this tag's attributes laid
            // over it, so values set here override inherited ones for whatever reads this Style's
            // context.
            style.setContext(buildAttributes(node, parent));
            applyRowAttributes(node, style);
            element = style;
        } else if (name.toLowerCase().equals("mglyph")) {
            // Glyph image
            final Glyph glyph = new Glyph(parent);
            // Glyph attributes are copied only when present on the tag and have no context or
            // settings fallback.
            if (node.getAttribute("src").length() > 0) {
                glyph.setSrc(node.getAttribute("src"));
            }
            if (node.getAttribute("width").length() > 0) {
                glyph.setWidth(node.getAttribute("width"));
            }
            if (node.getAttribute("height").length() > 0) {
                glyph.setHeight(node.getAttribute("height"));
            }
            if (node.getAttribute("valign").length() > 0) {
                glyph.setValign(node.getAttribute("valign"));
            }
            if (node.getAttribute("alt").length() > 0) {
                glyph.setAlt(node.getAttribute("alt"));
            }
            element = glyph;
        } else if (name.toLowerCase().equals("mi")) {
            // Identifier
            final Identifier identifier = new Identifier(parent);
            // Identifiers and numbers get no attributes of their own here; their content comes
            // from the child walk and their styling from the shared steps after the chain.
            element = identifier;
        } else if (name.toLowerCase().equals("mn")) {
            // Number
            final Numeral numeral = new Numeral(parent);
            element = numeral;
        } else if (name.toLowerCase().equals("mo")) {
            // Math operator (function, symbol or operation, etc..)
            final Operator operator = new Operator(parent);
            // Each operator property below takes the tag's attribute first and the element's
            // context value second, and the setter is not called when both are absent. For
            // example, form="prefix" on the tag wins over a form in the context; with neither, the
            // form is left as the Operator constructor set it.
            MathContext context = operator.getContext();
            if (node.getAttribute("form").length() > 0) {
                operator.setForm(node.getAttribute("form"));
            } else if (context.getForm() != null) {
                operator.setForm(context.getForm());
            }
            if (node.getAttribute("fence").length() > 0) {
                operator.setFence(node.getAttribute("fence"));
            } else if (context.getFence() != null) {
                operator.setFence(context.getFence());
            }
            if (node.getAttribute("separator").length() > 0) {
                operator.setSeparator(node.getAttribute("separator"));
            } else if (context.getSeparator() != null) {
                operator.setSeparator(context.getSeparator());
            }
            if (node.getAttribute("lspace").length() > 0) {
                operator.setLspace(node.getAttribute("lspace"));
            } else if (context.getLspace() != null) {
                operator.setLspace(context.getLspace());
            }
            if (node.getAttribute("rspace").length() > 0) {
                operator.setRspace(node.getAttribute("rspace"));
            } else if (context.getRspace() != null) {
                operator.setRspace(context.getRspace());
            }
            if (node.getAttribute("accent").length() > 0) {
                operator.setAccent(node.getAttribute("accent"));
            } else if (context.getAccent() != null) {
                operator.setAccent(context.getAccent());
            }
            if (node.getAttribute("stretchy").length() > 0) {
                operator.setStretchy(node.getAttribute("stretchy"));
            } else if (context.getStretchy() != null) {
                operator.setStretchy(context.getStretchy());
            }
            if (node.getAttribute("symmetric").length() > 0) {
                operator.setSymmetric(node.getAttribute("symmetric"));
            } else if (context.getSymmetric() != null) {
                operator.setSymmetric(context.getSymmetric());
            }
            if (node.getAttribute("maxsize").length() > 0) {
                operator.setMaxSize(node.getAttribute("maxsize"));
            } else if (context.getMaxSize() != null) {
                operator.setMaxSize(context.getMaxSize());
            }
            if (node.getAttribute("minsize").length() > 0) {
                operator.setMinSize(node.getAttribute("minsize"));
            } else if (context.getMinSize() != null) {
                operator.setMinSize(context.getMinSize());
            }
            if (node.getAttribute("largeop").length() > 0) {
                operator.setLargeOp(node.getAttribute("largeop"));
            } else if (context.getLargeOp() != null) {
                operator.setLargeOp(context.getLargeOp());
            }
            if (node.getAttribute("movablelimits").length() > 0) {
                operator.setMovableLimits(node.getAttribute("movablelimits"));
            } else if (context.getMovableLimits() != null) {
                operator.setMovableLimits(context.getMovableLimits());
            }
            if (node.getAttribute("largeOpMultiplier").length() > 0) {
                operator.setLargeOpMultiplier(node.getAttribute("largeOpMultiplier"));
            } else {
                // The large-operator multiplier skips the context and falls back straight to the
                // settings, so one of the two branches always sets it.
                operator.setLargeOpMultiplier(settings.getLargeOpMultiplier());
            }
            if (node.getAttribute("linebreakmultchar").length() > 0) {
                // The multiplication break character is entity-decoded whether it comes from the
                // tag or from the context, so both sources may use entity references.
                operator.setLinebreakMultChar(BorderStyle.decodeEntities(node.getAttribute("linebreakmultchar")));
            } else if (context.getLinebreakMultChar() != null) {
                operator.setLinebreakMultChar(BorderStyle.decodeEntities(context.getLinebreakMultChar()));
            }
            // Line break and indent attributes go through the same helper as mspace, which takes a
            // LinebreakElement, so Operator must be one.
            applyLineAttributes(node, operator);
            element = operator;
        } else if (name.toLowerCase().equals("mtext")) {
            // Text
            final Text group = new Text(parent);
            // mtext, like mi and mn, is built empty here; its text is added by the child walk at
            // the end of this method.
            element = group;
        } else if (name.toLowerCase().equals("mspace")) {
            // Space with the specified width, height and depth
            final Space spacer = new Space(parent);
            // Width, height and depth follow the tag-then-context rule; when both are missing the
            // spacer's setter is not called.
            MathContext context = spacer.getContext();
            if (node.getAttribute("width").length() > 0) {
                spacer.setWidth(node.getAttribute("width"));
            } else if (context.getWidth() != null) {
                spacer.setWidth(context.getWidth());
            }
            if (node.getAttribute("height").length() > 0) {
                spacer.setHeight(node.getAttribute("height"));
            } else if (context.getHeight() != null) {
                spacer.setHeight(context.getHeight());
            }
            if (node.getAttribute("depth").length() > 0) {
                spacer.setDepth(node.getAttribute("depth"));
            } else if (context.getDepth() != null) {
                spacer.setDepth(context.getDepth());
            }
            if (node.getAttribute("linebreak").length() > 0) {
                spacer.setLinebreak(node.getAttribute("linebreak"));
            } else if (context.getLinebreak() != null) {
                spacer.setLinebreak(context.getLinebreak());
            }
            // The helper reads linebreak again with the same tag-then-context rule, then adds
            // lineleading, linebreakstyle and the indent values.
            applyLineAttributes(node, spacer);
            element = spacer;
        } else if (name.toLowerCase().equals("ms")) {
            // String literal with left and right quotes
            final StringLiteral ms = new StringLiteral(parent);
            MathContext context = ms.getContext();
            // Each quote is chosen first from the tag and then from the context, and is decoded
            // only afterwards, so an inherited quote written as an entity reference is decoded
            // too.
            if (node.getAttribute("lquote").length() > 0) {
                ms.setLquote(node.getAttribute("lquote"));
            } else if (context.getLquote() != null) {
                ms.setLquote(context.getLquote());
            }
            if (ms.getLquote() != null) {
                ms.setLquote(BorderStyle.decodeEntities(ms.getLquote()));
            }
            if (node.getAttribute("rquote").length() > 0) {
                ms.setRquote(node.getAttribute("rquote"));
            } else if (context.getRquote() != null) {
                ms.setRquote(context.getRquote());
            }
            if (ms.getRquote() != null) {
                ms.setRquote(BorderStyle.decodeEntities(ms.getRquote()));
            }
            element = ms;
        } else if (name.toLowerCase().equals("mfrac")) {
            // Math fraction
            final Fraction fraction = new Fraction(parent);
            MathContext context = fraction.getContext();
            // Line thickness has three levels: tag, then context, then settings. For example, a
            // bare mfrac with no linethickness and none inherited still gets the settings
            // thickness.
            if (node.getAttribute("linethickness").length() > 0) {
                fraction.setLineThickness(node.getAttribute("linethickness"));
            } else if (context.getLineThickness() != null) {
                fraction.setLineThickness(context.getLineThickness());
            }
            if (fraction.getLineThickness() == null) {
                fraction.setLineThickness(settings.getLinethickness());
            }
            // Cap margin and space skip the context: the value is either the tag attribute or the
            // settings value.
            if (node.getAttribute("linecapmargin").length() > 0) {
                fraction.setLineCapMargin(node.getAttribute("linecapmargin"));
            } else {
                fraction.setLineCapMargin(settings.getFractionLineCapMargin());
            }
            if (node.getAttribute("space").length() > 0) {
                fraction.setSpace(node.getAttribute("space"));
            } else {
                fraction.setSpace(settings.getFractionSpace());
            }
            if (node.getAttribute("bevelled").length() > 0) {
                // Only the text true, in any letter case, makes the fraction bevelled; any other
                // value, such as yes or 1, gives false.
                fraction.setBevelled(parseBooleanOrDefault(node.getAttribute("bevelled"), false));
            } else if (context.getBevelled() != null) {
                fraction.setBevelled(parseBooleanOrDefault(context.getBevelled(), false));
            }
            if (node.getAttribute("numalign").length() > 0) {
                // Numerator and denominator alignment are set only when the tag or the context
                // supplies them; there is no settings default.
                fraction.setNumAlign(node.getAttribute("numalign"));
            } else if (context.getNumAlign() != null) {
                fraction.setNumAlign(context.getNumAlign());
            }
            if (node.getAttribute("denomalign").length() > 0) {
                fraction.setDenomAlign(node.getAttribute("denomalign"));
            } else if (context.getDenomAlign() != null) {
                fraction.setDenomAlign(context.getDenomAlign());
            }
            element = fraction;
        } else if (name.toLowerCase().equals("msqrt")) {
            // Square root symbol
            final Sqrt marker = new Sqrt(parent);
            // Row attributes are applied before the root-specific ones; the mroot branch below
            // does not call this helper.
            applyRowAttributes(node, marker);
            if (node.getAttribute("closed").length() > 0) {
                // closed is parsed from the tag when present and otherwise taken from the
                // settings, so it is always set on a square root.
                marker.setClosed(parseBooleanOrDefault(node.getAttribute("closed"), false));
            } else {
                marker.setClosed(settings.isSqrtClosed());
            }
            if (node.getAttribute("closedlength").length() > 0) {
                marker.setClosedLength(node.getAttribute("closedlength"));
            } else {
                marker.setClosedLength(settings.getSqrtClosedLength());
            }
            if (node.getAttribute("thickness").length() > 0) {
                // A thickness attribute is used only when LengthUnits reports it as a percentage.
                // Any other value is not applied, and because the else branch is then skipped, the
                // context thickness is not used either.
                if (LengthUnits.isPercentage(node.getAttribute("thickness"))) {
                    marker.setThickness(node.getAttribute("thickness"));
                }
            } else {
                // With no thickness attribute, the square root takes the sqrt thickness from its
                // own context.
                marker.setThickness(marker.getContext().getSqrtThickness());
            }
            element = marker;
        } else if (name.toLowerCase().equals("mroot")) {
            // Root symbol with an index
            final Root root = new Root(parent);
            // closed and closed length follow the msqrt rules: the tag value when present,
            // otherwise the settings value.
            if (node.getAttribute("closed").length() > 0) {
                root.setClosed(parseBooleanOrDefault(node.getAttribute("closed"), false));
            } else {
                root.setClosed(settings.isSqrtClosed());
            }
            if (node.getAttribute("closedlength").length() > 0) {
                root.setClosedLength(node.getAttribute("closedlength"));
            } else {
                root.setClosedLength(settings.getSqrtClosedLength());
            }
            if (node.getAttribute("thickness").length() > 0) {
                if (LengthUnits.isPercentage(node.getAttribute("thickness"))) {
                    root.setThickness(node.getAttribute("thickness"));
                }
            } else {
                // Unlike msqrt, a missing thickness is taken from the settings rather than from
                // the element's context.
                root.setThickness(settings.getSqrtThickness());
            }
            element = root;
        } else if (name.toLowerCase().equals("merror")) {
            // Error group drawn in the error color
            final ErrorElement row = new ErrorElement(parent);
            // The error color is set before applyIdentity and applyStyle run, so a mathcolor or
            // color attribute, or a color entry in the style attribute, on the merror tag replaces
            // it.
            row.setAttribute("mathcolor", settings.getErrorColor());
            applyRowAttributes(node, row);
            element = row;
        } else if (name.toLowerCase().equals("mpadded")) {
            // Math with padding on all sides
            final PaddedNode padded = new PaddedNode(parent);
            MathContext context = padded.getContext();
            // Each padding dimension follows the tag-then-context rule; there is no line-break
            // handling here, but row attributes are applied at the end.
            if (node.getAttribute("width").length() > 0) {
                padded.setWidth(node.getAttribute("width"));
            } else if (context.getWidth() != null) {
                padded.setWidth(context.getWidth());
            }
            if (node.getAttribute("lspace").length() > 0) {
                padded.setLspace(node.getAttribute("lspace"));
            } else if (context.getLspace() != null) {
                padded.setLspace(context.getLspace());
            }
            if (node.getAttribute("height").length() > 0) {
                padded.setHeight(node.getAttribute("height"));
            } else if (context.getHeight() != null) {
                padded.setHeight(context.getHeight());
            }
            if (node.getAttribute("depth").length() > 0) {
                padded.setDepth(node.getAttribute("depth"));
            } else if (context.getDepth() != null) {
                padded.setDepth(context.getDepth());
            }
            if (node.getAttribute("voffset").length() > 0) {
                padded.setVoffset(node.getAttribute("voffset"));
            } else if (context.getVoffset() != null) {
                padded.setVoffset(context.getVoffset());
            }
            applyRowAttributes(node, padded);
            element = padded;
        } else if (name.toLowerCase().equals("mphantom")) {
            // Phantom content
            final Phantom phantom = new Phantom(parent);
            // A phantom gets only the row attributes; its children are parsed like any other
            // row's.
            applyRowAttributes(node, phantom);
            element = phantom;
        } else if (name.toLowerCase().equals("mfenced")) {
            // Surround element with opening and closing symbols
            final Fenced fence = new Fenced(parent);
            MathContext context = fence.getContext();
            // Open and close symbols come from the tag or the context and are then entity-decoded,
            // so either source may give them as references.
            if (node.getAttribute("open").length() > 0) {
                fence.setOpen(node.getAttribute("open"));
            } else if (context.getOpen() != null) {
                fence.setOpen(context.getOpen());
            }
            if (fence.getOpen() != null) {
                fence.setOpen(BorderStyle.decodeEntities(fence.getOpen()));
            }
            if (node.getAttribute("close").length() > 0) {
                fence.setClose(node.getAttribute("close"));
            } else if (context.getClose() != null) {
                fence.setClose(context.getClose());
            }
            if (fence.getClose() != null) {
                fence.setClose(BorderStyle.decodeEntities(fence.getClose()));
            }
            // Separators follow the same source order, then they are decoded and their spaces
            // removed below.
            if (node.getAttribute("separators").length() > 0) {
                fence.setSeparators(node.getAttribute("separators"));
            } else if (context.getSeparators() != null) {
                fence.setSeparators(context.getSeparators());
            }
            if (fence.getSeparators() != null) {
                // Spaces separate nothing; an empty attribute reads as " ", so it leaves none.
                fence.setSeparators(BorderStyle.replaceAll(BorderStyle.decodeEntities(fence.getSeparators()), " ", ""));
            }
            applyRowAttributes(node, fence);
            element = fence;
        } else if (name.toLowerCase().equals("menclose")) {
            // Enclosed content drawn with the given notation
            final Enclose enclose = new Enclose(parent);
            MathContext context = enclose.getContext();
            // Notation, thickness, space and rounding each have three levels: tag, context, then
            // settings. The tag attribute for thickness is linethickness, while the inherited
            // value is the context's enclose thickness, which buildAttributes fills from an
            // enclosethickness attribute.
            if (node.getAttribute("notation").length() > 0) {
                enclose.setNotation(node.getAttribute("notation"));
            } else if (context.getNotation() != null) {
                enclose.setNotation(context.getNotation());
            }
            if (enclose.getNotation() == null) {
                enclose.setNotation(settings.getNotation());
            }
            if (node.getAttribute("linethickness").length() > 0) {
                enclose.setLineThickness(node.getAttribute("linethickness"));
            } else if (context.getEncloseThickness() != null) {
                enclose.setLineThickness(context.getEncloseThickness());
            }
            if (enclose.getLineThickness() == null) {
                enclose.setLineThickness(settings.getEnclosethickness());
            }
            if (node.getAttribute("space").length() > 0) {
                enclose.setSpace(node.getAttribute("space"));
            } else if (context.getEncloseSpace() != null) {
                enclose.setSpace(context.getEncloseSpace());
            }
            if (enclose.getSpace() == null) {
                enclose.setSpace(settings.getEnclosespace());
            }
            if (node.getAttribute("rounded").length() > 0) {
                enclose.setRounded(node.getAttribute("rounded"));
            } else if (context.getEncloseRounded() != null) {
                enclose.setRounded(context.getEncloseRounded());
            }
            if (enclose.getRounded() == null) {
                enclose.setRounded(settings.getEncloserounded());
            }
            applyRowAttributes(node, enclose);
            element = enclose;
        } else if (name.toLowerCase().equals("msub")) {
            // Subscript (text below baseline)
            final Subscript subscript = new Subscript(parent);
            MathContext context = subscript.getContext();
            // The shift follows the tag-then-context rule, while the script position always comes
            // from the settings and cannot be set per tag.
            if (node.getAttribute("subscriptshift").length() > 0) {
                subscript.setSubscriptShift(node.getAttribute("subscriptshift"));
            } else if (context.getSubscriptShift() != null) {
                subscript.setSubscriptShift(context.getSubscriptShift());
            }
            subscript.setSubscriptPosition(settings.getSubscriptPostion());
            element = subscript;
        } else if (name.toLowerCase().equals("msup")) {
            // Superscript (text above baseline)
            final Superscript script = new Superscript(parent);
            MathContext context = script.getContext();
            // The superscript shift and position follow the same rules as in msub.
            if (node.getAttribute("superscriptshift").length() > 0) {
                script.setSuperscriptShift(node.getAttribute("superscriptshift"));
            } else if (context.getSuperscriptShift() != null) {
                script.setSuperscriptShift(context.getSuperscriptShift());
            }
            script.setSuperscriptPosition(settings.getSuperscriptPostion());
            element = script;
        } else if (name.toLowerCase().equals("msubsup")) {
            // Subscript and superscript together (text above and below baseline)
            final SubSuperscript scripts = new SubSuperscript(parent);
            MathContext context = scripts.getContext();
            // The two shifts are resolved separately with the tag-then-context rule, and both
            // positions come from the settings.
            if (node.getAttribute("subscriptshift").length() > 0) {
                scripts.setSubscriptShift(node.getAttribute("subscriptshift"));
            } else if (context.getSubscriptShift() != null) {
                scripts.setSubscriptShift(context.getSubscriptShift());
            }
            if (node.getAttribute("superscriptshift").length() > 0) {
                scripts.setSuperscriptShift(node.getAttribute("superscriptshift"));
            } else if (context.getSuperscriptShift() != null) {
                scripts.setSuperscriptShift(context.getSuperscriptShift());
            }
            scripts.setSuperscriptPosition(settings.getSuperscriptPostion());
            scripts.setSubscriptPosition(settings.getSubscriptPostion());
            element = scripts;
        } else if (name.toLowerCase().equals("munder")) {
            // Underscript
            final Under scriptunder = new Under(parent);
            MathContext context = scriptunder.getContext();
            // Accent-under and align follow the tag-then-context rule; under space is the tag
            // value or the settings value, so it is always set.
            if (node.getAttribute("accentunder").length() > 0) {
                scriptunder.setAccentUnder(node.getAttribute("accentunder"));
            } else if (context.getAccentUnder() != null) {
                scriptunder.setAccentUnder(context.getAccentUnder());
            }
            if (node.getAttribute("align").length() > 0) {
                scriptunder.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                scriptunder.setAlign(context.getAlign());
            }
            if (node.getAttribute("underspace").length() > 0) {
                scriptunder.setUnderSpace(node.getAttribute("underspace"));
            } else {
                scriptunder.setUnderSpace(settings.getUnderSpace());
            }
            element = scriptunder;
        } else if (name.toLowerCase().equals("mover")) {
            // Overscript
            final Over scriptover = new Over(parent);
            MathContext context = scriptover.getContext();
            // Accent and align follow the tag-then-context rule; over space is the tag value or
            // the settings value.
            if (node.getAttribute("accent").length() > 0) {
                scriptover.setAccent(node.getAttribute("accent"));
            } else if (context.getAccent() != null) {
                scriptover.setAccent(context.getAccent());
            }
            if (node.getAttribute("align").length() > 0) {
                scriptover.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                scriptover.setAlign(context.getAlign());
            }
            if (node.getAttribute("overspace").length() > 0) {
                scriptover.setOverSpace(node.getAttribute("overspace"));
            } else {
                scriptover.setOverSpace(settings.getOverSpace());
            }
            element = scriptover;
        } else if (name.toLowerCase().equals("munderover")) {
            // Underscript and overscript
            final UnderOver scripts = new UnderOver(parent);
            MathContext context = scripts.getContext();
            // Combines the mover and munder rules: accent, accentunder and align come from the tag
            // or the context, and over and under space from the tag or the settings.
            if (node.getAttribute("accent").length() > 0) {
                scripts.setAccent(node.getAttribute("accent"));
            } else if (context.getAccent() != null) {
                scripts.setAccent(context.getAccent());
            }
            if (node.getAttribute("accentunder").length() > 0) {
                scripts.setAccentUnder(node.getAttribute("accentunder"));
            } else if (context.getAccentUnder() != null) {
                scripts.setAccentUnder(context.getAccentUnder());
            }
            if (node.getAttribute("align").length() > 0) {
                scripts.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                scripts.setAlign(context.getAlign());
            }
            if (node.getAttribute("overspace").length() > 0) {
                scripts.setOverSpace(node.getAttribute("overspace"));
            } else {
                scripts.setOverSpace(settings.getOverSpace());
            }
            if (node.getAttribute("underspace").length() > 0) {
                scripts.setUnderSpace(node.getAttribute("underspace"));
            } else {
                scripts.setUnderSpace(settings.getUnderSpace());
            }
            element = scripts;
        } else if (name.toLowerCase().equals("mmultiscripts")) {
            // Multi-scripts (text above and below baseline)
            final Multiscripts scripts = new Multiscripts(parent);
            MathContext context = scripts.getContext();
            // Same shift and position rules as msubsup; an mprescripts child becomes a PreScripts
            // node through its own branch.
            if (node.getAttribute("subscriptshift").length() > 0) {
                scripts.setSubscriptShift(node.getAttribute("subscriptshift"));
            } else if (context.getSubscriptShift() != null) {
                scripts.setSubscriptShift(context.getSubscriptShift());
            }
            if (node.getAttribute("superscriptshift").length() > 0) {
                scripts.setSuperscriptShift(node.getAttribute("superscriptshift"));
            } else if (context.getSuperscriptShift() != null) {
                scripts.setSuperscriptShift(context.getSuperscriptShift());
            }
            scripts.setSubscriptPosition(settings.getSubscriptPostion());
            scripts.setSuperscriptPosition(settings.getSuperscriptPostion());
            element = scripts;
        } else if (name.toLowerCase().equals("mprescripts")) {
            // Start of the prescripts
            element = new PreScripts(parent);
        } else if (name.toLowerCase().equals("mtable")) {
            // Grid table MathElement
            final Table grid = new Table(parent);
            MathContext context = grid.getContext();
            // Table alignment falls back to fixed values rather than settings: align becomes axis
            // and rowalign becomes baseline when neither the tag nor the context provides one.
            if (node.getAttribute("align").length() > 0) {
                grid.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                grid.setAlign(context.getAlign());
            }
            if (grid.getAlign() == null) {
                grid.setAlign("axis");
            }
            if (node.getAttribute("rowalign").length() > 0) {
                grid.setRowAlign(node.getAttribute("rowalign"));
            } else if (context.getRowAlign() != null) {
                grid.setRowAlign(context.getRowAlign());
            }
            if (grid.getRowAlign() == null) {
                grid.setRowAlign("baseline");
            }
            if (node.getAttribute("columnalign").length() > 0) {
                grid.setColumnAlign(node.getAttribute("columnalign"));
            } else if (context.getColumnAlign() != null) {
                grid.setColumnAlign(context.getColumnAlign());
            }
            if (node.getAttribute("groupalign").length() > 0) {
                grid.setGroupAlign(node.getAttribute("groupalign"));
            } else if (context.getGroupAlign() != null) {
                grid.setGroupAlign(context.getGroupAlign());
            }
            if (node.getAttribute("alignmentscope").length() > 0) {
                grid.setAlignmentScope(node.getAttribute("alignmentscope"));
            } else if (context.getAlignmentScope() != null) {
                grid.setAlignmentScope(context.getAlignmentScope());
            }
            // Column width ignores the context and defaults to auto, while width and height have
            // no default at all.
            if (node.getAttribute("columnwidth").length() > 0) {
                grid.setColumnWidth(node.getAttribute("columnwidth"));
            } else {
                grid.setColumnWidth("auto");
            }
            if (node.getAttribute("width").length() > 0) {
                grid.setWidth(node.getAttribute("width"));
            }
            if (node.getAttribute("height").length() > 0) {
                grid.setHeight(node.getAttribute("height"));
            }
            // Row and column spacing, row and column lines, frame, frame spacing, side and minimum
            // label spacing all use tag, context, then settings, so each is set on every table.
            if (node.getAttribute("rowspacing").length() > 0) {
                grid.setRowSpacing(node.getAttribute("rowspacing"));
            } else if (context.getRowSpacing() != null) {
                grid.setRowSpacing(context.getRowSpacing());
            }
            if (grid.getRowSpacing() == null) {
                grid.setRowSpacing(settings.getRowspacing());
            }
            if (node.getAttribute("columnspacing").length() > 0) {
                grid.setColumnSpacing(node.getAttribute("columnspacing"));
            } else if (context.getColumnSpacing() != null) {
                grid.setColumnSpacing(context.getColumnSpacing());
            }
            if (grid.getColumnSpacing() == null) {
                grid.setColumnSpacing(settings.getColumnspacing());
            }
            if (node.getAttribute("rowlines").length() > 0) {
                grid.setRowLines(node.getAttribute("rowlines"));
            } else if (context.getRowLines() != null) {
                grid.setRowLines(context.getRowLines());
            }
            if (grid.getRowLines() == null) {
                grid.setRowLines(settings.getRowlines());
            }
            // Line and frame colors are read only from the tag and have no fallback, while each
            // line thickness goes from the tag to the settings without a context step.
            if (node.getAttribute("rowlinescolor").length() > 0) {
                grid.setRowLinesColor(node.getAttribute("rowlinescolor"));
            }
            if (node.getAttribute("rowlinethickness").length() > 0) {
                grid.setRowLineThickness(node.getAttribute("rowlinethickness"));
            } else {
                grid.setRowLineThickness(settings.getRowlinesthickness());
            }
            if (node.getAttribute("columnlines").length() > 0) {
                grid.setColumnLines(node.getAttribute("columnlines"));
            } else if (context.getColumnLines() != null) {
                grid.setColumnLines(context.getColumnLines());
            }
            if (grid.getColumnLines() == null) {
                grid.setColumnLines(settings.getColumnlines());
            }
            if (node.getAttribute("columnlinescolor").length() > 0) {
                grid.setColumnLinesColor(node.getAttribute("columnlinescolor"));
            }
            if (node.getAttribute("columnlinethickness").length() > 0) {
                grid.setColumnLineThickness(node.getAttribute("columnlinethickness"));
            } else {
                grid.setColumnLineThickness(settings.getColumnlinesthickness());
            }
            if (node.getAttribute("frame").length() > 0) {
                grid.setFrame(node.getAttribute("frame"));
            } else if (context.getFrame() != null) {
                grid.setFrame(context.getFrame());
            }
            if (grid.getFrame() == null) {
                grid.setFrame(settings.getFrame());
            }
            if (node.getAttribute("framecolor").length() > 0) {
                grid.setFrameColor(node.getAttribute("framecolor"));
            }
            if (node.getAttribute("framelinethickness").length() > 0) {
                grid.setFrameLineThickness(node.getAttribute("framelinethickness"));
            } else {
                grid.setFrameLineThickness(settings.getFramelinesthickness());
            }
            if (node.getAttribute("framespacing").length() > 0) {
                grid.setFrameSpacing(node.getAttribute("framespacing"));
            } else if (context.getFrameSpacing() != null) {
                grid.setFrameSpacing(context.getFrameSpacing());
            }
            if (grid.getFrameSpacing() == null) {
                grid.setFrameSpacing(settings.getFramespacing());
            }
            // equalrows and equalcolumns default to the string false when no source sets them.
            if (node.getAttribute("equalrows").length() > 0) {
                grid.setEqualRows(node.getAttribute("equalrows"));
            } else if (context.getEqualRows() != null) {
                grid.setEqualRows(context.getEqualRows());
            }
            if (grid.getEqualRows() == null) {
                grid.setEqualRows("false");
            }
            if (node.getAttribute("equalcolumns").length() > 0) {
                grid.setEqualColumns(node.getAttribute("equalcolumns"));
            } else if (context.getEqualColumns() != null) {
                grid.setEqualColumns(context.getEqualColumns());
            }
            if (grid.getEqualColumns() == null) {
                grid.setEqualColumns("false");
            }
            if (node.getAttribute("side").length() > 0) {
                grid.setSide(node.getAttribute("side"));
            } else if (context.getSide() != null) {
                grid.setSide(context.getSide());
            }
            if (grid.getSide() == null) {
                grid.setSide(settings.getSide());
            }
            if (node.getAttribute("minlabelspacing").length() > 0) {
                grid.setMinLabelSpacing(node.getAttribute("minlabelspacing"));
            } else if (context.getMinLabelSpacing() != null) {
                grid.setMinLabelSpacing(context.getMinLabelSpacing());
            }
            if (grid.getMinLabelSpacing() == null) {
                grid.setMinLabelSpacing(settings.getMinlabelspacing());
            }
            // Label spacing always comes from the settings; no attribute is read for it.
            grid.setLabelSpacing(settings.getLabelspacing());
            element = grid;
        } else if (name.toLowerCase().equals("mlabeledtr")) {
            // Grid table row with label
            final LabeledTableRow row = new LabeledTableRow(parent);
            // Labeled rows share the TableRow helper, which works because LabeledTableRow is a
            // TableRow; only rowalign, columnalign and columnspacing are read.
            applyTableRowAttributes(row, node);
            element = row;
        } else if (name.toLowerCase().equals("mtr")) {
            // Table row element
            final TableRow row = new TableRow(parent);
            applyTableRowAttributes(row, node);
            element = row;
        } else if (name.toLowerCase().equals("mtd")) {
            // Table cell group MathElement
            final TableCell cell = new TableCell(parent);
            MathContext context = cell.getContext();
            // A cell's rowalign goes to its alignment. rowalign, columnalign and the two span
            // values come only from the tag, while groupalign may also come from the context.
            if (node.getAttribute("rowalign").length() > 0) {
                cell.setAlignment(node.getAttribute("rowalign"));
            }
            if (node.getAttribute("columnalign").length() > 0) {
                cell.setColumnAlign(node.getAttribute("columnalign"));
            }
            if (node.getAttribute("rowspan").length() > 0) {
                cell.setRowSpan(node.getAttribute("rowspan"));
            }
            if (node.getAttribute("columnspan").length() > 0) {
                cell.setColumnSpan(node.getAttribute("columnspan"));
            }
            if (node.getAttribute("groupalign").length() > 0) {
                cell.setGroupAlign(node.getAttribute("groupalign"));
            } else if (context.getGroupAlign() != null) {
                cell.setGroupAlign(context.getGroupAlign());
            }
            // TableCell also goes through the row helper, so it gets linestyle, lineleading with
            // its settings default, and the inherited indent values.
            applyRowAttributes(node, cell);
            element = cell;
        } else if (name.toLowerCase().equals("maligngroup")) {
            // Alignment marker group
            final AlignGroup alignGroup = new AlignGroup(parent);
            MathContext context = alignGroup.getContext();
            // An alignment group reads only groupalign, falling back to the context; the alignment
            // mark below does the same for edge.
            if (node.getAttribute("groupalign").length() > 0) {
                alignGroup.setGroupAlign(node.getAttribute("groupalign"));
            } else if (context.getGroupAlign() != null) {
                alignGroup.setGroupAlign(context.getGroupAlign());
            }
            element = alignGroup;
        } else if (name.toLowerCase().equals("malignmark")) {
            // Alignment marker
            final AlignMark mark = new AlignMark(parent);
            MathContext context = mark.getContext();
            if (node.getAttribute("edge").length() > 0) {
                mark.setEdge(node.getAttribute("edge"));
            } else if (context.getEdge() != null) {
                mark.setEdge(context.getEdge());
            }
            element = mark;
        } else if (name.toLowerCase().equals("mstack")) {
            // Math stack with alignment bias and additional attributes
            final Stack stack = new Stack(parent);
            MathContext context = stack.getContext();
            // Alignment values follow the tag-then-context rule, and charalign and charspacing
            // then fall back to the settings.
            if (node.getAttribute("align").length() > 0) {
                stack.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                stack.setAlign(context.getAlign());
            }
            if (node.getAttribute("stackalign").length() > 0) {
                stack.setStackAlign(node.getAttribute("stackalign"));
            } else if (context.getStackAlign() != null) {
                stack.setStackAlign(context.getStackAlign());
            }
            if (node.getAttribute("charalign").length() > 0) {
                stack.setCharAlign(node.getAttribute("charalign"));
            } else if (context.getCharAlign() != null) {
                stack.setCharAlign(context.getCharAlign());
            }
            if (stack.getCharAlign() == null) {
                stack.setCharAlign(settings.getCharalign());
            }
            if (node.getAttribute("charspacing").length() > 0) {
                stack.setCharSpacing(node.getAttribute("charspacing"));
            } else if (context.getCharSpacing() != null) {
                stack.setCharSpacing(context.getCharSpacing());
            }
            if (stack.getCharSpacing() == null) {
                stack.setCharSpacing(settings.getCharspacing());
            }
            // Row spacing comes only from the tag and otherwise from the settings' stack row
            // spacing; the context's rowspacing is not consulted here.
            if (node.getAttribute("rowspacing").length() > 0) {
                stack.setRowSpacing(node.getAttribute("rowspacing"));
            }
            if (stack.getRowSpacing() == null) {
                stack.setRowSpacing(settings.getMrowspacing());
            }
            element = stack;
        } else if (name.toLowerCase().equals("mlongdiv")) {
            // Long division
            final LongDiv longdiv = new LongDiv(parent);
            MathContext context = longdiv.getContext();
            // Long division repeats the mstack rules and adds longdivstyle from the tag or the
            // context, with no settings fallback for the style.
            if (node.getAttribute("align").length() > 0) {
                longdiv.setAlign(node.getAttribute("align"));
            } else if (context.getAlign() != null) {
                longdiv.setAlign(context.getAlign());
            }
            if (node.getAttribute("stackalign").length() > 0) {
                longdiv.setStackAlign(node.getAttribute("stackalign"));
            } else if (context.getStackAlign() != null) {
                longdiv.setStackAlign(context.getStackAlign());
            }
            if (node.getAttribute("charalign").length() > 0) {
                longdiv.setCharAlign(node.getAttribute("charalign"));
            } else if (context.getCharAlign() != null) {
                longdiv.setCharAlign(context.getCharAlign());
            }
            if (longdiv.getCharAlign() == null) {
                longdiv.setCharAlign(settings.getCharalign());
            }
            if (node.getAttribute("charspacing").length() > 0) {
                longdiv.setCharSpacing(node.getAttribute("charspacing"));
            } else if (context.getCharSpacing() != null) {
                longdiv.setCharSpacing(context.getCharSpacing());
            }
            if (longdiv.getCharSpacing() == null) {
                longdiv.setCharSpacing(settings.getCharspacing());
            }
            if (node.getAttribute("rowspacing").length() > 0) {
                longdiv.setRowSpacing(node.getAttribute("rowspacing"));
            }
            if (longdiv.getRowSpacing() == null) {
                longdiv.setRowSpacing(settings.getMrowspacing());
            }
            if (node.getAttribute("longdivstyle").length() > 0) {
                longdiv.setLongDivStyle(node.getAttribute("longdivstyle"));
            } else if (context.getLongDivStyle() != null) {
                longdiv.setLongDivStyle(context.getLongDivStyle());
            }
            element = longdiv;
        } else if (name.toLowerCase().equals("msgroup")) {
            // Group of stack rows with a position and shift
            final StackGroup wrapper = new StackGroup(parent);
            // Position and shift are converted by LengthUnits and then cast to int, which drops
            // any fraction toward zero: a converted 2.7 becomes 2 and -1.5 becomes -1.
            if (node.getAttribute("position").length() > 0) {
                wrapper.setPosition((int)LengthUnits.convertLength(node.getAttribute("position"), 0));
            }
            if (node.getAttribute("shift").length() > 0) {
                wrapper.setShift((int)LengthUnits.convertLength(node.getAttribute("shift"), 0));
            }
            element = wrapper;
        } else if (name.toLowerCase().equals("msrow")) {
            // Math section for declaring a row
            final StackRow row = new StackRow(parent);
            // Uses the same int conversion as msgroup, for the row position only.
            if (node.getAttribute("position").length() > 0) {
                row.setPosition((int)LengthUnits.convertLength(node.getAttribute("position"), 0));
            }
            element = row;
        } else if (name.toLowerCase().equals("mscarries")) {
            // Math section for declaring carries
            element = parseCarries(node, parent);
        } else if (name.toLowerCase().equals("mscarry")) {
            // Single carry with additional attributes
            final Carry carry = new Carry(parent);
            // A single carry reads location, crossout and thickness only from the tag; the
            // settings defaults are applied to mscarries in parseCarries, not here.
            if (node.getAttribute("location").length() > 0) {
                carry.setLocation(node.getAttribute("location"));
            }
            if (node.getAttribute("crossout").length() > 0) {
                carry.setCrossout(node.getAttribute("crossout"));
            }
            if (node.getAttribute("carrythickness").length() > 0) {
                carry.setCarryThickness(node.getAttribute("carrythickness"));
            }
            // A carry is also handled as a row, so it gets lineleading and the other row values.
            applyRowAttributes(node, carry);
            element = carry;
        } else if (name.toLowerCase().equals("msline")) {
            // Line drawn inside a stack
            element = parseStrikeLine(node, parent);
        } else if (name.toLowerCase().equals("none")) {
            // Empty placeholder
            element = new Placeholder(parent);
        } else if (name.toLowerCase().equals("maction")) {
            // Action element with a type and selection
            final Action action = new Action(parent);
            // Action type and selection are stored as strings from the tag only; all children are
            // parsed whatever the selection.
            if (node.getAttribute("actiontype").length() > 0) {
                action.setActionType(node.getAttribute("actiontype"));
            }
            if (node.getAttribute("selection").length() > 0) {
                action.setSelection(node.getAttribute("selection"));
            }
            element = action;
        } else {
            // Ignore unknown MathML tags
            return null;
        }

        // Nothing was created for this node
        if (element == null) {
            // Only the text branch can leave element null, because every tag branch creates an
            // object, and unknown tags have already returned, which drops their whole subtree.
            // Returning here skips the attribute steps and the child walk.
            return null;
        }

        // Apply ID and styling
        applyIdentity(node, element);
        // Order matters because later steps overwrite the same keys: fontfamily and fontsize are
        // written here, then style entries, then the mathvariant and mathsize attributes. For
        // example, fontfamily="serif" with mathvariant="bold" ends with mathvariant set to bold.
        applyFontAttributes(node, element);
        // The style string can override the color and background set by applyIdentity and the font
        // values set just before; the whole string is also kept under the style key.
        applyStyle(node.getAttribute("style"), element);
        applyVariantAttributes(node, element);
        // Draw flags come last and set all four guide-line booleans explicitly, so each element's
        // flags reflect only its own tag.
        applyDrawFlags(node, element);

        // Parse each child into the element
        parseChildren(node, element);
        // Children are parsed only after all of this element's attributes are set, so each child
        // is constructed with a fully configured parent.
        return element;
    }

    /**
     * Build and apply context values to the attributes to
     * inherit and override parent element attributes.
     * @param node Node that is being parsed.
     * @param parent Parent of the element being parsed.
     * @return Context attributes to apply to the child of a parent.
     */
    private MathContext buildAttributes(final MathNode node, final MathElement parent) {
        // A fresh context is used only when there is no parent context; otherwise the start is the
        // parent context's copy, so any attribute this tag lacks keeps the parent's value.
        MathContext context = new MathContext();
        if (parent != null && parent.getContext() != null) {
            context = parent.getContext().copy();
        }
        // A scriptlevel on the tag is stored as the raw string, for example +1 or 2.
        if (node.getAttribute("scriptlevel").length() > 0) {
            context.setScriptLevel(node.getAttribute("scriptlevel"));
        } else {
            // A "+1" is applied by its own mstyle only, not again by a nested one.
            context.setScriptLevel(null);
        }
        // displaystyle is inherited unless the tag sets it.
        if (node.getAttribute("displaystyle").length() > 0) {
            context.setDisplayStyle(node.getAttribute("displaystyle"));
        }
        if (node.getAttribute("scriptsizemultiplier").length() > 0) {
            // The script size multiplier is not inherited: when absent it is reset to the settings
            // value, and an unreadable value falls back to the fixed default passed to
            // parseDoubleOrDefault.
            context.setScriptSizeMultiplier(parseDoubleOrDefault(node.getAttribute("scriptsizemultiplier"), 0.7071));
        } else {
            context.setScriptSizeMultiplier(settings.getScriptsizemultiplier());
        }
        if (node.getAttribute("scriptminsize").length() > 0) {
            context.setScriptMinSize(node.getAttribute("scriptminsize"));
        } else {
            // The minimum script size is likewise reset from the settings when absent, turned into
            // a string by concatenation.
            context.setScriptMinSize("" + settings.getScriptminsize());
        }
        if (node.getAttribute("infixlinebreakstyle").length() > 0) {
            context.setInfixLinebreakStyle(node.getAttribute("infixlinebreakstyle"));
        }
        if (node.getAttribute("decimalpoint").length() > 0) {
            // The decimal point is always entity-decoded, taken from the tag or from the settings,
            // and never inherited from the parent.
            context.setDecimalPoint(BorderStyle.decodeEntities(node.getAttribute("decimalpoint")));
        } else {
            context.setDecimalPoint(BorderStyle.decodeEntities(settings.getDecimalpoint()));
        }
        // From here on most attributes just replace the inherited value when the tag has them and
        // otherwise keep the value copied from the parent.
        if (node.getAttribute("accent").length() > 0) {
            context.setAccent(node.getAttribute("accent"));
        }
        if (node.getAttribute("accentunder").length() > 0) {
            context.setAccentUnder(node.getAttribute("accentunder"));
        }
        if (node.getAttribute("align").length() > 0) {
            context.setAlign(node.getAttribute("align"));
        }
        if (node.getAttribute("alignmentscope").length() > 0) {
            context.setAlignmentScope(node.getAttribute("alignmentscope"));
        }
        if (node.getAttribute("bevelled").length() > 0) {
            context.setBevelled(node.getAttribute("bevelled"));
        }
        if (node.getAttribute("charalign").length() > 0) {
            context.setCharAlign(node.getAttribute("charalign"));
        }
        if (node.getAttribute("charspacing").length() > 0) {
            context.setCharSpacing(node.getAttribute("charspacing"));
        }
        if (node.getAttribute("close").length() > 0) {
            context.setClose(node.getAttribute("close"));
        }
        if (node.getAttribute("columnalign").length() > 0) {
            context.setColumnAlign(node.getAttribute("columnalign"));
        }
        if (node.getAttribute("columnlines").length() > 0) {
            context.setColumnLines(node.getAttribute("columnlines"));
        }
        if (node.getAttribute("columnspacing").length() > 0) {
            context.setColumnSpacing(node.getAttribute("columnspacing"));
        }
        if (node.getAttribute("columnspan").length() > 0) {
            context.setColumnSpan(node.getAttribute("columnspan"));
        }
        if (node.getAttribute("columnwidth").length() > 0) {
            context.setColumnWidth(node.getAttribute("columnwidth"));
        }
        if (node.getAttribute("crossout").length() > 0) {
            context.setCrossout(node.getAttribute("crossout"));
        }
        if (node.getAttribute("denomalign").length() > 0) {
            context.setDenomAlign(node.getAttribute("denomalign"));
        }
        if (node.getAttribute("depth").length() > 0) {
            context.setDepth(node.getAttribute("depth"));
        }
        // dir is another value reset from the settings when the tag lacks it, rather than
        // inherited.
        if (node.getAttribute("dir").length() > 0) {
            context.setDir(node.getAttribute("dir"));
        } else {
            context.setDir(settings.getDir());
        }
        if (node.getAttribute("edge").length() > 0) {
            context.setEdge(node.getAttribute("edge"));
        }
        if (node.getAttribute("equalcolumns").length() > 0) {
            context.setEqualColumns(node.getAttribute("equalcolumns"));
        }
        if (node.getAttribute("equalrows").length() > 0) {
            context.setEqualRows(node.getAttribute("equalrows"));
        }
        if (node.getAttribute("fence").length() > 0) {
            context.setFence(node.getAttribute("fence"));
        }
        if (node.getAttribute("form").length() > 0) {
            context.setForm(node.getAttribute("form"));
        }
        if (node.getAttribute("frame").length() > 0) {
            context.setFrame(node.getAttribute("frame"));
        }
        if (node.getAttribute("framespacing").length() > 0) {
            context.setFrameSpacing(node.getAttribute("framespacing"));
        }
        if (node.getAttribute("groupalign").length() > 0) {
            context.setGroupAlign(node.getAttribute("groupalign"));
        }
        if (node.getAttribute("height").length() > 0) {
            context.setHeight(node.getAttribute("height"));
        }
        if (node.getAttribute("indentalign").length() > 0) {
            context.setIndentAlign(node.getAttribute("indentalign"));
        }
        if (node.getAttribute("indentalignfirst").length() > 0) {
            context.setIndentAlignFirst(node.getAttribute("indentalignfirst"));
        }
        if (node.getAttribute("indentalignlast").length() > 0) {
            context.setIndentAlignLast(node.getAttribute("indentalignlast"));
        }
        if (node.getAttribute("indentshift").length() > 0) {
            context.setIndentShift(node.getAttribute("indentshift"));
        }
        if (node.getAttribute("indentshiftfirst").length() > 0) {
            context.setIndentShiftFirst(node.getAttribute("indentshiftfirst"));
        }
        if (node.getAttribute("indentshiftlast").length() > 0) {
            context.setIndentShiftLast(node.getAttribute("indentshiftlast"));
        }
        if (node.getAttribute("indenttarget").length() > 0) {
            context.setIndentTarget(node.getAttribute("indenttarget"));
        }
        if (node.getAttribute("largeop").length() > 0) {
            context.setLargeOp(node.getAttribute("largeop"));
        }
        if (node.getAttribute("leftoverhang").length() > 0) {
            context.setLeftOverhang(node.getAttribute("leftoverhang"));
        }
        if (node.getAttribute("length").length() > 0) {
            context.setLength(node.getAttribute("length"));
        }
        if (node.getAttribute("linebreak").length() > 0) {
            context.setLinebreak(node.getAttribute("linebreak"));
        }
        if (node.getAttribute("linebreakmultchar").length() > 0) {
            context.setLinebreakMultChar(node.getAttribute("linebreakmultchar"));
        }
        if (node.getAttribute("linebreakstyle").length() > 0) {
            context.setLinebreakStyle(node.getAttribute("linebreakstyle"));
        }
        if (node.getAttribute("lineleading").length() > 0) {
            context.setLineLeading(node.getAttribute("lineleading"));
        }
        if (node.getAttribute("linethickness").length() > 0) {
            context.setLineThickness(node.getAttribute("linethickness"));
        }
        if (node.getAttribute("location").length() > 0) {
            context.setLocation(node.getAttribute("location"));
        }
        if (node.getAttribute("longdivstyle").length() > 0) {
            context.setLongDivStyle(node.getAttribute("longdivstyle"));
        }
        if (node.getAttribute("lquote").length() > 0) {
            context.setLquote(node.getAttribute("lquote"));
        }
        // An inherited quote is kept; the settings supply one only when the result is still null.
        if (context.getLquote() == null) {
            context.setLquote(settings.getLquote());
        }
        if (node.getAttribute("lspace").length() > 0) {
            context.setLspace(node.getAttribute("lspace"));
        }
        if (node.getAttribute("maxsize").length() > 0) {
            context.setMaxSize(node.getAttribute("maxsize"));
        }
        if (node.getAttribute("minlabelspacing").length() > 0) {
            context.setMinLabelSpacing(node.getAttribute("minlabelspacing"));
        }
        if (node.getAttribute("minsize").length() > 0) {
            context.setMinSize(node.getAttribute("minsize"));
        }
        if (node.getAttribute("movablelimits").length() > 0) {
            context.setMovableLimits(node.getAttribute("movablelimits"));
        }
        if (node.getAttribute("mslinethickness").length() > 0) {
            context.setMsLineThickness(node.getAttribute("mslinethickness"));
        }
        if (node.getAttribute("notation").length() > 0) {
            context.setNotation(node.getAttribute("notation"));
        }
        if (node.getAttribute("numalign").length() > 0) {
            context.setNumAlign(node.getAttribute("numalign"));
        }
        if (node.getAttribute("open").length() > 0) {
            context.setOpen(node.getAttribute("open"));
        }
        if (node.getAttribute("position").length() > 0) {
            context.setPosition(node.getAttribute("position"));
        }
        if (node.getAttribute("rightoverhang").length() > 0) {
            context.setRightOverhang(node.getAttribute("rightoverhang"));
        }
        if (node.getAttribute("rowalign").length() > 0) {
            context.setRowAlign(node.getAttribute("rowalign"));
        }
        if (node.getAttribute("rowlines").length() > 0) {
            context.setRowLines(node.getAttribute("rowlines"));
        }
        if (node.getAttribute("rowspacing").length() > 0) {
            context.setRowSpacing(node.getAttribute("rowspacing"));
        }
        if (node.getAttribute("rowspan").length() > 0) {
            context.setRowSpan(node.getAttribute("rowspan"));
        }
        if (node.getAttribute("rquote").length() > 0) {
            context.setRquote(node.getAttribute("rquote"));
        }
        // Same rule as the left quote: inherited if present, else taken from the settings.
        if (context.getRquote() == null) {
            context.setRquote(settings.getRquote());
        }
        if (node.getAttribute("rspace").length() > 0) {
            context.setRspace(node.getAttribute("rspace"));
        }
        if (node.getAttribute("selection").length() > 0) {
            context.setSelection(node.getAttribute("selection"));
        }
        if (node.getAttribute("separators").length() > 0) {
            context.setSeparators(node.getAttribute("separators"));
        }
        if (node.getAttribute("shift").length() > 0) {
            context.setShift(node.getAttribute("shift"));
        }
        if (node.getAttribute("side").length() > 0) {
            context.setSide(node.getAttribute("side"));
        }
        if (node.getAttribute("stackalign").length() > 0) {
            context.setStackAlign(node.getAttribute("stackalign"));
        }
        if (node.getAttribute("stretchy").length() > 0) {
            context.setStretchy(node.getAttribute("stretchy"));
        }
        if (node.getAttribute("subscriptshift").length() > 0) {
            context.setSubscriptShift(node.getAttribute("subscriptshift"));
        }
        if (node.getAttribute("superscriptshift").length() > 0) {
            context.setSuperscriptShift(node.getAttribute("superscriptshift"));
        }
        if (node.getAttribute("symmetric").length() > 0) {
            context.setSymmetric(node.getAttribute("symmetric"));
        }
        if (node.getAttribute("valign").length() > 0) {
            context.setValign(node.getAttribute("valign"));
        }
        if (node.getAttribute("voffset").length() > 0) {
            context.setVoffset(node.getAttribute("voffset"));
        }
        if (node.getAttribute("width").length() > 0) {
            context.setWidth(node.getAttribute("width"));
        }
        if (node.getAttribute("enclosethickness").length() > 0) {
            context.setEncloseThickness(node.getAttribute("enclosethickness"));
        }
        if (node.getAttribute("enclosespace").length() > 0) {
            context.setEncloseSpace(node.getAttribute("enclosespace"));
        }
        // Any non-empty sqrtclosed value sets the flag to true, including the text false; when the
        // attribute is absent the inherited flag is kept.
        if (node.getAttribute("sqrtclosed").length() > 0) {
            context.setSqrtClosed(true);
        }
        if (node.getAttribute("sqrtclosedlength").length() > 0) {
            context.setSqrtClosedLength(node.getAttribute("sqrtclosedlength"));
        }
        if (node.getAttribute("sqrtthickness").length() > 0) {
            context.setSqrtThickness(node.getAttribute("sqrtthickness"));
        }
        // The caller installs the returned context with setContext; this method does not attach it
        // to any element.
        return context;
    }

    /**
     * Applies special rendering instruction flags.
     * These are custom attributes for borders, shifts and guide lines.
     * @param node Input XML parsed MathML nodes.
     * @param element Output MathML element to draw on.
     */
    private static void applyDrawFlags(final MathNode node, final MathElement element) {
        // border and bordercolor write to the same color settings object as the style attribute's
        // border entries; draw flags run after applyStyle, so these attributes win over the style.
        if (node.getAttribute("border").length() > 0) {
            element.getColors().setBorder(node.getAttribute("border"));
        }
        if (node.getAttribute("bordercolor").length() > 0) {
            element.getColors().setColors(node.getAttribute("bordercolor"));
        }
        // shiftX and shiftY are stored as the left and top margins, so they replace margin-left
        // and margin-top from the style attribute.
        if (node.getAttribute("shiftX").length() > 0) {
            element.getColors().setMarginLeft(node.getAttribute("shiftX"));
        }
        if (node.getAttribute("shiftY").length() > 0) {
            element.getColors().setMarginTop(node.getAttribute("shiftY"));
        }
        // Each guide-line flag depends only on whether the attribute is present; baseline="false"
        // still turns the line on.
        if (node.getAttribute("baseline").length() > 0) {
            element.getStyle().setDrawBaseline(true);
        } else {
            element.getStyle().setDrawBaseline(false);
        }
        if (node.getAttribute("axisline").length() > 0) {
            element.getStyle().setDrawAxisline(true);
        } else {
            element.getStyle().setDrawAxisline(false);
        }
        if (node.getAttribute("superscriptline").length() > 0) {
            element.getStyle().setDrawSuperscriptline(true);
        } else {
            element.getStyle().setDrawSuperscriptline(false);
        }
        if (node.getAttribute("maxwidthline").length() > 0) {
            element.getStyle().setDrawMaxwidthline(true);
        } else {
            element.getStyle().setDrawMaxwidthline(false);
        }
    }

    /**
     * Applies identifier, link, color and editor attributes to elements.
     * @param node Input XML parsed MathML nodes.
     * @param element Output MathML element to apply attributes to.
     */
    private void applyIdentity(final MathNode node, final MathElement element) {
        // A tag id is stored both as the element id and as an id attribute; a generated id is
        // stored only as the element id.
        if (node.getAttribute("id").length() > 0) {
            element.setId(node.getAttribute("id"));
            element.setAttribute("id", node.getAttribute("id"));
        } else {
            // Generate an identifier if the node does not have one
            element.setId(idGenerator.nextId());
        }
        if (node.getAttribute("xref").length() > 0) {
            element.setXref(node.getAttribute("xref"));
        }
        if (node.getAttribute("href").length() > 0) {
            element.setHref(node.getAttribute("href"));
        }
        // mathcolor is read first and color second, so when both are present color wins;
        // background likewise wins over mathbackground.
        if (node.getAttribute("mathcolor").length() > 0) {
            element.setAttribute("mathcolor", node.getAttribute("mathcolor"));
        }
        if (node.getAttribute("color").length() > 0) {
            element.setAttribute("mathcolor", node.getAttribute("color"));
        }
        if (node.getAttribute("mathbackground").length() > 0) {
            element.setAttribute("mathbackground", node.getAttribute("mathbackground"));
        }
        if (node.getAttribute("background").length() > 0) {
            element.setAttribute("mathbackground", node.getAttribute("background"));
        }
        // Editor markers are copied as plain attributes under their own names, with no checking of
        // their values.
        if (node.getAttribute("editorSelected").length() > 0) {
            element.setAttribute("editorSelected", node.getAttribute("editorSelected"));
        }
        if (node.getAttribute("toSelect").length() > 0) {
            element.setAttribute("toSelect", node.getAttribute("toSelect"));
        }
    }

    /**
     * Applies font style attributes to elements.
     * @param node Input XML parsed MathML nodes.
     * @param element Output MathML element to apply attributes to.
     */
    private static void applyFontAttributes(final MathNode node, final MathElement element) {
        // fontfamily is stored under mathvariant, so a later font-family style entry or
        // mathvariant attribute replaces it.
        if (node.getAttribute("fontfamily").length() > 0) {
            element.setAttribute("mathvariant", node.getAttribute("fontfamily"));
        }
        if (node.getAttribute("fontweight").length() > 0) {
            element.setAttribute("fontweight", node.getAttribute("fontweight"));
        }
        if (node.getAttribute("fontstyle").length() > 0) {
            element.setAttribute("fontstyle", node.getAttribute("fontstyle"));
        }
        // fontsize maps to mathsize and is overridden in the same way by a font-size style entry
        // and the mathsize attribute.
        if (node.getAttribute("fontsize").length() > 0) {
            element.setAttribute("mathsize", node.getAttribute("fontsize"));
        }
    }

    /**
     * Applies a CSS-like style string to an element.
     * @param styleString Value of the style attribute.
     * @param element Output MathML element to apply attributes to.
     */
    public static void applyStyle(final String styleString, final MathElement element) {
        // A null style string leaves the element unchanged and stores nothing. Any other string is
        // lowercased before splitting on semicolons, so property names and values both become
        // lowercase: color: Red is stored as red.
        if (styleString == null) {
            return;
        }
        // target refers to the same object as element; both names are used below for that one
        // element.
        final MathElement target = (element);

        // Parse style attributes
        String[] chunks = styleString.toLowerCase().split(";");

        // Store original style
        element.setAttribute("style", styleString);
        // The first pass looks only for font-family; the second pass handles all the other
        // recognized properties.
        int i;
        for (i = 0; i < chunks.length; ++i) {
            // The first chunk that mentions font-family ends the search whether or not it has a
            // colon, so a later font-family entry is never read.
            if (chunks[i].toLowerCase().indexOf("font-family") >= 0) {
                if (chunks[i].indexOf(":") >= 0) {
                    int pos = chunks[i].indexOf(":");
                    // The value is everything after the first colon, trimmed at both ends.
                    String attribute = chunks[i].substring(pos + 1, chunks[i].length());
                    attribute = BorderStyle.trimLeading(attribute);
                    attribute = BorderStyle.trimTrailing(attribute);
                    element.setAttribute("mathvariant", attribute);
                }
                break;
            }
        }

        // Apply style to element
        for (i = 0; i < chunks.length; ++i) {
            // Chunks without a colon are skipped. The property is the trimmed text before the
            // first colon and the value the trimmed text after it, so a value containing a colon
            // keeps it: " background : url(a:b) " gives property background and value url(a:b).
            if (chunks[i].indexOf(":") >= 0) {
                int pos = chunks[i].indexOf(":");
                String property = chunks[i].substring(0, pos);
                property = BorderStyle.trimLeading(property);
                property = BorderStyle.trimTrailing(property);
                String attribute = chunks[i].substring(pos + 1, chunks[i].length());
                attribute = BorderStyle.trimLeading(attribute);
                attribute = BorderStyle.trimTrailing(attribute);
                // Properties are matched exactly, so unknown ones are ignored and a repeated
                // property lets its last occurrence win.
                if (property.equals("font-size")) {
                    element.setAttribute("mathsize", attribute);
                } else if (property.equals("font-weight")) {
                    element.setAttribute("fontweight", attribute);
                } else if (property.equals("font-style")) {
                    element.setAttribute("fontstyle", attribute);
                } else if (property.equals("color")) {
                    element.setAttribute("mathcolor", attribute);
                } else if (property.equals("background")) {
                    element.setAttribute("mathbackground", attribute);
                } else if (property.equals("border")) {
                    // Border, margin and padding entries go to the element's color settings object
                    // rather than to attributes.
                    target.getColors().setBorder(attribute);
                } else if (property.equals("border-top")) {
                    target.getColors().setBorderTop(attribute);
                } else if (property.equals("border-bottom")) {
                    target.getColors().setBorderBottom(attribute);
                } else if (property.equals("border-left")) {
                    target.getColors().setBorderLeft(attribute);
                } else if (property.equals("border-right")) {
                    target.getColors().setBorderRight(attribute);
                } else if (property.equals("border-top-color")) {
                    target.getColors().setBorderTopColor(attribute);
                } else if (property.equals("border-top-style")) {
                    target.getColors().setBorderTopStyle(attribute);
                } else if (property.equals("border-top-width")) {
                    target.getColors().setBorderTopWidth(attribute);
                } else if (property.equals("border-bottom-color")) {
                    target.getColors().setBorderBottomColor(attribute);
                } else if (property.equals("border-bottom-style")) {
                    target.getColors().setBorderBottomStyle(attribute);
                } else if (property.equals("border-bottom-width")) {
                    target.getColors().setBorderBottomWidth(attribute);
                } else if (property.equals("border-left-color")) {
                    target.getColors().setBorderLeftColor(attribute);
                } else if (property.equals("border-left-style")) {
                    target.getColors().setBorderLeftStyle(attribute);
                } else if (property.equals("border-left-width")) {
                    target.getColors().setBorderLeftWidth(attribute);
                } else if (property.equals("border-right-color")) {
                    target.getColors().setBorderRightColor(attribute);
                } else if (property.equals("border-right-style")) {
                    target.getColors().setBorderRightStyle(attribute);
                } else if (property.equals("border-right-width")) {
                    target.getColors().setBorderRightWidth(attribute);
                } else if (property.equals("border-color")) {
                    // The shorthand border and spacing properties pass their whole value, for
                    // example red blue, unchanged to the plural setters.
                    target.getColors().setColors(attribute);
                } else if (property.equals("border-style")) {
                    target.getColors().setStyles(attribute);
                } else if (property.equals("border-width")) {
                    target.getColors().setWidths(attribute);
                } else if (property.equals("margin")) {
                    target.getColors().setMargins(attribute);
                } else if (property.equals("margin-top")) {
                    target.getColors().setMarginTop(attribute);
                } else if (property.equals("margin-bottom")) {
                    target.getColors().setMarginBottom(attribute);
                } else if (property.equals("margin-left")) {
                    target.getColors().setMarginLeft(attribute);
                } else if (property.equals("margin-right")) {
                    target.getColors().setMarginRight(attribute);
                } else if (property.equals("padding")) {
                    target.getColors().setPaddings(attribute);
                } else if (property.equals("padding-top")) {
                    target.getColors().setMarginTop(attribute);
                } else if (property.equals("padding-bottom")) {
                    target.getColors().setPaddingBottom(attribute);
                } else if (property.equals("padding-left")) {
                    target.getColors().setMarginLeft(attribute);
                } else if (property.equals("padding-right")) {
                    target.getColors().setMarginRight(attribute);
                }
            }
        }
    }

    /**
     * Applies variant attributes to elements.
     * Used for font attributes and variants.
     * @param node Input XML parsed MathML nodes.
     * @param element Output MathML element to apply attributes to.
     */
    private static void applyVariantAttributes(final MathNode node, final MathElement element) {
        // Runs after the style string, so explicit mathvariant and mathsize attributes beat
        // font-family and font-size entries in the style.
        if (node.getAttribute("mathvariant").length() > 0) {
            element.setAttribute("mathvariant", node.getAttribute("mathvariant"));
        }
        if (node.getAttribute("mathsize").length() > 0) {
            element.setAttribute("mathsize", node.getAttribute("mathsize"));
        }
        // dir is set here on any element that carries it, while buildAttributes reads it only for
        // math and mstyle contexts.
        if (node.getAttribute("dir").length() > 0) {
            element.setAttribute("dir", node.getAttribute("dir"));
        }
    }

    /**
     * Parses the children of a node and adds them to the element.
     * @param node Input XML parsed MathML node.
     * @param element Output MathML element to add the children to.
     */
    private void parseChildren(final MathNode node, final MathElement element) {
        // Children are visited in document order and added in that order; those that parse to
        // null, such as unknown tags or text under a parent that is not a MathvariantSplitter, are
        // skipped.
        for (int i = 0; i < node.getChildren().length; ++i) {
            // Each child is built with this element as its parent, so the recursion goes as deep
            // as the input is nested.
            final MathElement child = parseElement(node.getChildren()[i], element);
            if (child != null) {
                element.addChild(child);
            }
        }
    }

    /**
     * Applies line break and indentation attributes to a LinebreakElement object.
     * @param node Input XML parsed MathML node.
     * @param space Output MathML spacing element for lines.
     */
    private static void applyLineAttributes(final MathNode node, final LinebreakElement space) {
        // Every line property follows the tag-then-context rule; when both are missing the setter
        // is not called.
        MathContext context = space.getContext();
        if (node.getAttribute("linebreak").length() > 0) {
            space.setLinebreak(node.getAttribute("linebreak"));
        } else if (context.getLinebreak() != null) {
            space.setLinebreak(context.getLinebreak());
        }
        if (node.getAttribute("lineleading").length() > 0) {
            space.setLineLeading(node.getAttribute("lineleading"));
        } else if (context.getLineLeading() != null) {
            space.setLineLeading(context.getLineLeading());
        }
        if (node.getAttribute("linebreakstyle").length() > 0) {
            // The literal value infixlinebreakstyle selects the context's infix style, which
            // buildAttributes takes from an infixlinebreakstyle attribute.
            if ("infixlinebreakstyle".equals(node.getAttribute("linebreakstyle"))) {
                space.setLinebreakStyle(context.getInfixLinebreakStyle());
            } else {
                space.setLinebreakStyle(node.getAttribute("linebreakstyle"));
            }
        } else if (context.getLinebreakStyle() != null) {
            space.setLinebreakStyle(context.getLinebreakStyle());
        }
        if (node.getAttribute("indentalign").length() > 0) {
            space.setIndentAlign(node.getAttribute("indentalign"));
        } else if (context.getIndentAlign() != null) {
            space.setIndentAlign(context.getIndentAlign());
        }
        if (node.getAttribute("indentshift").length() > 0) {
            space.setIndentShift(node.getAttribute("indentshift"));
        } else if (context.getIndentShift() != null) {
            space.setIndentShift(context.getIndentShift());
        }
        if (node.getAttribute("indenttarget").length() > 0) {
            space.setIndentTarget(node.getAttribute("indenttarget"));
        } else if (context.getIndentTarget() != null) {
            space.setIndentTarget(context.getIndentTarget());
        }
        if (node.getAttribute("indentalignfirst").length() > 0) {
            space.setIndentAlignFirst(node.getAttribute("indentalignfirst"));
        } else if (context.getIndentAlignFirst() != null) {
            space.setIndentAlignFirst(context.getIndentAlignFirst());
        }
        if (node.getAttribute("indentshiftfirst").length() > 0) {
            space.setIndentShiftFirst(node.getAttribute("indentshiftfirst"));
        } else if (context.getIndentShiftFirst() != null) {
            space.setIndentShiftFirst(context.getIndentShiftFirst());
        }
        if (node.getAttribute("indentalignlast").length() > 0) {
            space.setIndentAlignLast(node.getAttribute("indentalignlast"));
        } else if (context.getIndentAlignLast() != null) {
            space.setIndentAlignLast(context.getIndentAlignLast());
        }
        if (node.getAttribute("indentshiftlast").length() > 0) {
            space.setIndentShiftLast(node.getAttribute("indentshiftlast"));
        } else if (context.getIndentShiftLast() != null) {
            space.setIndentShiftLast(context.getIndentShiftLast());
        }
    }

    /**
     * Applies row attributes to a row element.
     * @param node Input XML parsed MathML node.
     * @param row Output MathML row element.
     */
    private void applyRowAttributes(final MathNode node, final Row row) {
        // rowalign and linestyle come only from the tag, while the four first and last indent
        // values come only from the context.
        MathContext context = row.getContext();
        if (node.getAttribute("rowalign").length() > 0) {
            row.setAlignment(node.getAttribute("rowalign"));
        }
        if (node.getAttribute("linestyle").length() > 0) {
            row.setLineStyle(node.getAttribute("linestyle"));
        }
        if (context.getIndentAlignFirst() != null) {
            row.setIndentAlignFirst(context.getIndentAlignFirst());
        }
        if (context.getIndentShiftFirst() != null) {
            row.setIndentShiftFirst(context.getIndentShiftFirst());
        }
        if (context.getIndentAlignLast() != null) {
            row.setIndentAlignLast(context.getIndentAlignLast());
        }
        if (context.getIndentShiftLast() != null) {
            row.setIndentShiftLast(context.getIndentShiftLast());
        }
        // Line leading is always set, from the tag or from the settings; the context's line
        // leading is not used here.
        if (node.getAttribute("lineleading").length() > 0) {
            row.setLineLeading(node.getAttribute("lineleading"));
        } else {
            row.setLineLeading(settings.getLineleading());
        }
    }

    /**
     * Applies table row attributes to an object.
     * @param row Output MathML table elements for rows.
     * @param node Input XML parsed MathML node.
     */
    private static void applyTableRowAttributes(final TableRow row, final MathNode node) {
        // Values come only from the tag, with no context or settings fallback; unlike the other
        // helpers, the row comes before the node in the arguments.
        if (node.getAttribute("rowalign").length() > 0) {
            row.setRowAlign(node.getAttribute("rowalign"));
        }
        if (node.getAttribute("columnalign").length() > 0) {
            row.setColumnAlign(node.getAttribute("columnalign"));
        }
        if (node.getAttribute("columnspacing").length() > 0) {
            row.setColumnSpacing(node.getAttribute("columnspacing"));
        }
    }

    /**
     * Return a new carries element.
     * @param node Input XML parsed MathML node.
     * @param parent Parent of the carry group element.
     * @return Output MathML tags converted into a carry group element.
     */
    private MathElement parseCarries(final MathNode node, final MathElement parent) {
        // Follows the same pattern as the inline branches: position from the tag, then location,
        // crossout, carry thickness and script size multiplier with settings defaults, so each of
        // these is set on every mscarries.
        final Carries carries = new Carries(parent);
        MathContext context = carries.getContext();
        if (node.getAttribute("position").length() > 0) {
            // The converted position is cast to int, so any fraction is dropped toward zero.
            carries.setPosition((int)LengthUnits.convertLength(node.getAttribute("position"), 0));
        }
        // Location and crossout fall back from the tag to the context and then to the settings.
        if (node.getAttribute("location").length() > 0) {
            carries.setLocation(node.getAttribute("location"));
        } else if (context.getLocation() != null) {
            carries.setLocation(context.getLocation());
        }
        if (carries.getLocation() == null) {
            carries.setLocation(settings.getLocation());
        }
        if (node.getAttribute("crossout").length() > 0) {
            carries.setCrossout(node.getAttribute("crossout"));
        } else if (context.getCrossout() != null) {
            carries.setCrossout(context.getCrossout());
        }
        if (carries.getCrossout() == null) {
            carries.setCrossout(settings.getCrossout());
        }
        // Carry thickness skips the context: it is the tag value or, when still null, the settings
        // value.
        if (node.getAttribute("carrythickness").length() > 0) {
            carries.setCarryThickness(node.getAttribute("carrythickness"));
        }
        if (carries.getCarryThickness() == null) {
            carries.setCarryThickness(settings.getCarrythickness());
        }
        // The script size multiplier is kept as a string here; when absent, the settings' stack
        // multiplier is turned into a string by concatenation.
        if (node.getAttribute("scriptsizemultiplier").length() > 0) {
            carries.setScriptSizeMultiplier(node.getAttribute("scriptsizemultiplier"));
        }
        if (carries.getScriptSizeMultiplier() == null) {
            carries.setScriptSizeMultiplier("" + settings.getMscriptsizemultiplier());
        }
        return carries;
    }

    /**
     * Return a new strike-through line MathElement.
     * @param node Input XML parsed strike-through line MathML node.
     * @param parent Parent of the strike-through line MathElement.
     * @return Output MathML strike-through line MathElement.
     */
    private MathElement parseStrikeLine(final MathNode node, final MathElement parent) {
        final StackLine line = new StackLine(parent);
        MathContext context = line.getContext();
        if (node.getAttribute("position").length() > 0) {
            // Position is stored as the raw string here, while msgroup and msrow convert theirs to
            // int.
            line.setPosition(node.getAttribute("position"));
        }
        if (node.getAttribute("length").length() > 0) {
            // Length is converted and truncated to int like the stack positions.
            line.setLength((int)LengthUnits.convertLength(node.getAttribute("length"), 0));
        }
        if (node.getAttribute("leftoverhang").length() > 0) {
            line.setLeftOverhang(node.getAttribute("leftoverhang"));
        } else if (context.getLeftOverhang() != null) {
            line.setLeftOverhang(context.getLeftOverhang());
        }
        if (node.getAttribute("rightoverhang").length() > 0) {
            line.setRightOverhang(node.getAttribute("rightoverhang"));
        } else if (context.getRightOverhang() != null) {
            line.setRightOverhang(context.getRightOverhang());
        }
        // Thickness has three levels: the mslinethickness tag attribute, the context value of the
        // same name, then the settings value.
        if (node.getAttribute("mslinethickness").length() > 0) {
            line.setLineThickness(node.getAttribute("mslinethickness"));
        } else if (context.getMsLineThickness() != null) {
            line.setLineThickness(context.getMsLineThickness());
        }
        if (line.getLineThickness() == null) {
            line.setLineThickness(settings.getMslinethickness());
        }
        return line;
    }

    /**
     * Utility function for converting a String to an Operator.
     * @param parent Parent MathElement object.
     * @param text Text to wrap in Operator.
     * @return Styled element wrapping the text as an operator.
     */
    public static Operator createOperator(final MathElement parent, final String text) {
        // The operator and its token both take the parent's direction, display style, script level
        // and context; the token is built with the given parent and attached to the operator by
        // addChild, and the parent's style is applied to the operator last.
        final Operator element = new Operator(parent);
        copyStyle(element, parent);
        final TextNode token = new TextNode(parent);
        token.setText(text);
        copyStyle(token, parent);
        element.addChild(token);
        element.applyStyle(parent.getStyle());
        return element;
    }

    /**
     * Utility function for wrapping text as a MathML text element.
     * @param parent Parent MathElement object.
     * @param text Text to wrap in the text element.
     * @return Text element wrapping the text.
     */
    public static Text createText(final MathElement parent, final String text) {
        // Built the same way as createOperator, but the wrapper is a Text element.
        final Text element = new Text(parent);
        copyStyle(element, parent);
        final TextNode token = new TextNode(parent);
        token.setText(text);
        copyStyle(token, parent);
        element.addChild(token);
        element.applyStyle(parent.getStyle());
        return element;
    }

    /**
     * Utility function for wrapping text as a MathElement token.
     * @param parent Parent MathElement object.
     * @param text Text to wrap in a token.
     * @return Token wrapping the text, or <code>null</code> if the text is null or blank.
     */
    public static TextNode createToken(final MathElement parent, final String text) {
        // Null and whitespace-only text produce no token, so callers must handle a null result.
        if (text == null) {
            return null;
        }
        String checkText = text;
        checkText = BorderStyle.trimLeading(checkText);
        checkText = BorderStyle.trimTrailing(checkText);
        if (checkText.length() == 0) {
            return null;
        }
        final TextNode token = new TextNode(parent);
        // The stored text is the original, untrimmed string; the trimmed copy is used only for the
        // blank check, so " x " is kept with its spaces.
        token.setText(text);
        copyStyle(token, parent);
        token.applyStyle(parent.getStyle());
        return token;
    }

    /**
     * Utility function for copying style attributes between parent and child.
     * @param to To context element to copy values to.
     * @param from From element to copy context values from.
     */
    private static void copyStyle(final MathElement to, final MathElement from) {
        // Copies the three style values one by one, then gives the target the source's context, so
        // the target reads the same context values as the source.
        to.getStyle().setDir(from.getStyle().getDir());
        to.getStyle().setDisplaystyle(from.getStyle().isDisplaystyle());
        to.getStyle().setScriptlevel(from.getStyle().getScriptlevel());
        to.setContext(from.getContext());
    }

    /**
     * Check if an integer value is even.
     * @param value Integer to check for divisibility by 2.
     * @return Returns 1 if the integer is even, else 0
     */
    public static int evenFlag(final int value) {
        // The remainder keeps the dividend's sign, yet an even value still leaves zero: -4 gives
        // 1, while -3 leaves -1 and gives 0.
        if (value % 2 == 0) {
            return 1;
        }
        return 0;
    }

    /**
    * Check if text is a number.
    * @param text String to check for numerical value.
    * @return Returns <code>true</code> if number, else <code>false</code>
    */
    public static boolean isNumber(final String text) {
        // Anything parseNumber cannot read gives NaN and so false, null included; the text NaN
        // also parses to NaN and counts as not a number. Surrounding whitespace and exponents are
        // accepted, so " 1e3 " is a number.
        if (Double.isNaN(parseNumber(text))) {
            return false;
        }
        return true;
    }

    /**
    * Parse a double number from a string, else return <code>NaN</code>.
    * @param text String to check for numerical value.
    * @return Returns the parsed number, or <code>NaN</code>
    */
    public static double parseNumber(final String text) {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // bad text; both are caught here and turned into NaN.
        try {
            return Double.parseDouble(text);
        } catch (Exception ex) {
            return Double.NaN;
        }
    }

    /**
    * Parse a hexadecimal integer.
    * @param text String to check for a hexadecimal value.
    * @return Returns integer representation.
    */
    public static int parseHex(final String text) {
        // The text is prefixed with 0x and decoded, so ff gives 255. A sign in the text lands
        // after the prefix and is rejected, as are values above the int range such as 80000000;
        // the NumberFormatException is not caught here.
        final String hex = "0x" + text;
        return Integer.decode(hex);
    }

    /**
    * Parse an integer, returning a default value if not found.
    * @param text Input integer String.
    * @param defaultValue Default value to return.
    * @return Returns integer representation, or the default value.
    */
    public static int parseIntOrDefault(String text, final int defaultValue) {
        // The loop retries after cutting the text at its first dot, so 12.9 gives 12, -3.7 gives
        // -3 and 1.2.3 gives 1. Each cut removes a dot, so the loop ends; text with no dot that
        // still fails, like abc, returns the default, as does null.
        while (text != null) {
            try {
                return Integer.parseInt(text);
            } catch (Exception e) {
                // Drop to decimal check
            }
            if (text.indexOf(".") >= 0) {
                text = text.substring(0, text.indexOf("."));
            } else {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
    * Parse a double, returning a default value if not found.
    * @param text Input double String.
    * @param defaultValue Default value to return.
    * @return Returns double representation, or the default value.
    */
    public static double parseDoubleOrDefault(final String text, final double defaultValue) {
        // Null and unreadable text give the default: abc with a default of 1.0 gives 1.0, while
        // 2.5 gives 2.5.
        if(text == null) return defaultValue;
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
    * Parse a boolean, returning a default value if not found.
    * @param text Input boolean String
    * @param defaultValue Default value to return
    * @return Returns boolean representation, or the default value
    */
    public static boolean parseBooleanOrDefault(final String text, final boolean defaultValue) {
        // The default is used only for null; Boolean.parseBoolean gives true for true in any
        // letter case and false for every other string, so yes returns false even with a default
        // of true.
        if(text == null) return defaultValue;
        try {
            return Boolean.parseBoolean(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Converts a Unicode char to a string.
     * @param c Unicode codepoint character.
     * @return String representation.
     */
    public static String charToString(final int c) {
        // A code point above 0xFFFF, e.g. 0x1D400, becomes its surrogate pair.
        return new String(Character.toChars(c));
    }
}
