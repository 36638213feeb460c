package syvobex.common.mathml.node;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.common.mathml2.OperatorSpec;

import java.util.List;

/**
 * A token element whose glyph list is resolved lazily from its text child. Its string attributes
 * are stored raw and parsed only when a query needs them; a value that fails to parse counts as
 * false.
 */
public final class Operator extends LinebreakElement {
    public Operator(Node parent) {
        super(parent);
    }

    private String form;
    private String largeOpMultiplier;
    private String fence;
    private String separator;
    private String rspace;
    private String stretchy;
    private String symmetric;
    private String maxSize;
    private String minSize;
    private String largeOp;
    private String movableLimits;
    private String accent;
    private String lspace;
    private String linebreakMultChar;

    private OperatorSpec style;

    @Override
    public final void applyStyle(MathMLStyle style) {
        // The glyph list is resolved before the superclass styling, so isLargeOp and the later
        // font, lspace and rspace queries find it set.
        resolveMathStyle();
        super.applyStyle(style);

        // isLargeOp reads the inherited displaystyle flag, so it must run after
        // super.applyStyle.
        if (isLargeOp()) {
            // largeOpMultiplier is converted using the current mathsize as the base. The result then
            // overwrites the element's own size and that of each direct child.
            double newSize = LengthUnits.convertLength(largeOpMultiplier, getStyle().getMathsize());
            getStyle().setMathsize(newSize);
            // Apply the new mathsize to all children.
            List children = getChildren();
            if (children != null) {
                // Only direct children are updated, and each child must be a MathElement or the
                // cast throws.
                for (int i = 0; i < children.size(); ++i) {
                    MathElement child = (MathElement)children.get(i);
                    child.getStyle().setMathsize(newSize);
                }
            }
        }
    }

    /**
     * Runs only while style is null, so the first result is kept. The default operator is used
     * unless there is exactly one child, that child is non-empty text, and the lookup returns
     * non-null.
     */
    private void resolveMathStyle() {
        if (style != null)
            return;
        OperatorSpec mathStyle = null;
        if (getChildren() != null) {
            List children = getChildren();
            if (children.size() == 1) {
                Node node = (Node)children.get(0);
                if (node instanceof TextNode) {
                    TextNode t = (TextNode)node;
                    String text = t.getText();
                    if (text.length() > 0)
                        mathStyle = OperatorTable.createOperator(text);
                }
            }
        }
        if (mathStyle == null)
            mathStyle = OperatorTable.createDefaultOperator();
        style = mathStyle;
    }

    public final String getForm() {
        return form;
    }

    public final void setForm(String form) {
        this.form = form;
    }

    /**
     * Requires the glyph list to be resolved already (by applyStyle or a query); otherwise style
     * is null and this throws.
     */
    public final void applyForm(String defaultForm) {
        // An explicit form takes precedence over the given one.
        if (form != null) {
            style.selectForm(form);
            return;
        }
        style.selectForm(defaultForm);
    }

    public final String getFence() {
        return fence;
    }

    public final void setFence(String fence) {
        this.fence = fence;
    }

    public final String getSeparator() {
        return separator;
    }

    public final void setSeparator(String separator) {
        this.separator = separator;
    }

    public final String getLspace() {
        return lspace;
    }

    /**
     * An explicit lspace wins; otherwise the first glyph's width is scaled by the current mathsize.
     * Both branches truncate toward zero through the int cast.
     */
    public final int getLspacePixels() {
        if (lspace != null)
            return (int) LengthUnits.convertLength(lspace, getStyle().getMathsize());
        else {
            int w = this.style.first().getLeftSpace();
            double ww = OperatorTable.getSpaceWidth(w, getStyle().getMathsize());
            return (int) ww;
        }
    }

    public final void setLspace(String lspace) {
        this.lspace = lspace;
    }

    public final String getRspace() {
        return rspace;
    }

    /**
     * Mirrors getLspacePixels, scaling the first glyph's height with the same space-width helper.
     */
    public final int getRspacePixels() {
        if (rspace != null)
            return (int)LengthUnits.convertLength(rspace, getStyle().getMathsize());
        else {
            int h = this.style.first().getRightSpace();
            double hh = OperatorTable.getSpaceWidth(h, getStyle().getMathsize());
            return (int) hh;
        }
    }

    public final void setRspace(String rspace) {
        this.rspace = rspace;
    }

    public final String getStretchy() {
        return stretchy;
    }

    public final void setStretchy(String stretchy) {
        this.stretchy = stretchy;
    }

    public final void setSymmetric(String symmetric) {
        this.symmetric = symmetric;
    }

    public final String getMaxSize() {
        return maxSize;
    }

    public final void setMaxSize(String maxSize) {
        this.maxSize = maxSize;
    }

    public final String getMinSize() {
        return minSize;
    }

    public final void setMinSize(String minSize) {
        this.minSize = minSize;
    }

    public final String getLargeOp() {
        return this.largeOp;
    }

    /**
     * True only when the inherited flag is set and either the largeOp attribute parses true
     * or, when it is absent, the glyph list is a largeop.
     */
    public final boolean isLargeOp() {
        if (!getStyle().isDisplaystyle())
            return false;
        if (this.largeOp != null) {
            return MathMLParser.parseBooleanOrDefault(this.largeOp, false);
        }
        else {
            resolveMathStyle();
            return style.isLargeOp();
        }
    }

    public final void setLargeOp(String largeOp) {
        this.largeOp = largeOp;
    }

    public final String getMovableLimits() {
        return movableLimits;
    }

    @Override
    public final boolean isMovableLimits() {
        // An explicit movableLimits attribute overrides the glyph list's movablelimits flag.
        if (movableLimits != null)
            return MathMLParser.parseBooleanOrDefault(movableLimits, false);
        resolveMathStyle();
        return style.hasMovableLimits();
    }

    public final void setMovableLimits(String movableLimits) {
        this.movableLimits = movableLimits;
    }

    @Override
    public final boolean isAccent() {
        // An explicit accent attribute overrides the first glyph's operator flag.
        if (accent != null)
            return MathMLParser.parseBooleanOrDefault(accent, false);
        resolveMathStyle();
        return style.first().isAccent();
    }

    public final String getAccent() {
        return accent;
    }

    public final void setAccent(String accent) {
        this.accent = accent;
    }

    public final OperatorSpec getMathStyle() {
        return style;
    }

    public final String getLinebreakMultChar() {
        return linebreakMultChar;
    }

    public final void setLinebreakMultChar(String linebreakMultChar) {
        this.linebreakMultChar = linebreakMultChar;
    }

    public final void setLargeOpMultiplier(String largeOpMultiplier) {
        this.largeOpMultiplier = largeOpMultiplier;
    }

    /**
     * A maxSize of 1, or one that fails to parse and so defaults to 1, rules out stretching before
     * stretchy is checked. An explicit stretchy decides next; otherwise only a stretchy first glyph is
     * tested.
     */
    public final boolean isStretchy() {
        if (maxSize != null) {
            int mode = MathMLParser.parseIntOrDefault(maxSize, 1);
            if (mode == 1)
                return false;
        }
        if (stretchy != null)
            return MathMLParser.parseBooleanOrDefault(stretchy, false);
        if (style.isFirstStretchy()) {
            // The cast assumes the first child is a TextNode.
            TextNode t = (TextNode)getChildren().get(0);
            String text = t.getText();

            // Multi-bar delimiters are looked up by their single-character forms.
            if (text.equals("|||"))
                text = BorderStyle.decodeAndNormalize("&#x2980;");
            else if (text.equals("||"))
                text = BorderStyle.decodeAndNormalize("&#x2016;");

            return OperatorTable.isVerticalGlyph(text);
        }
        return false;
    }

    /**
     * Same gating as isStretchy, but the text is tested against horizontal glyphs.
     */
    public final boolean isSymmetric() {
        if (maxSize != null) {
            int mode = MathMLParser.parseIntOrDefault(maxSize, 1);
            if (mode == 1)
                return false;
        }
        if (stretchy != null)
            return MathMLParser.parseBooleanOrDefault(stretchy, false);
        if (style.isFirstStretchy()) {
            TextNode t = (TextNode)getChildren().get(0);
            String text = t.getText();

            // Multi-bar delimiters are looked up by their single-character forms.
            if (text.equals("|||"))
                text = BorderStyle.decodeAndNormalize("&#x2980;");
            else if (text.equals("||"))
                text = BorderStyle.decodeAndNormalize("&#x2016;");

            return OperatorTable.isHorizontalGlyph(text);
        }
        return false;
    }

    // A single invisible-times child (U+2062) takes linebreakMultChar as its text.
    public final void adjustOperatorText() {
        List children;
        if (linebreakMultChar != null && getChildren() != null) {
            children = getChildren();
            if (children.size() != 1)
                return;
            Node node = (Node)children.get(0);
            if (node instanceof TextNode) {
                TextNode text = (TextNode)node;
                String content = text.getText();
                // firstCharToHex reads only the first character, so the length check keeps longer
                // text unchanged.
                if (content.length() == 1) {
                    if ("2062".equals(BorderStyle.firstCharToHex(content)))
                        text.setText(linebreakMultChar);
                }
            }
        }
    }

    @Override
    public final Object clone() {
        // The resolved glyph list is not copied. The clone starts with style null and resolves its
        // own on first use.
        Operator clone = new Operator(getParent());
        clone.largeOpMultiplier = largeOpMultiplier;
        clone.form = form;
        clone.fence = fence;
        clone.separator = separator;
        clone.lspace = lspace;
        clone.rspace = rspace;
        clone.stretchy = stretchy;
        clone.symmetric = symmetric;
        clone.maxSize = maxSize;
        clone.minSize = minSize;
        clone.largeOp = largeOp;
        clone.movableLimits = movableLimits;
        clone.accent = accent;
        clone.linebreakMultChar = linebreakMultChar;
        copyTo(clone);
        return clone;
    }

}
