package syvobex.common.mathml.node;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLParser;
import syvobex.common.MathMLStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.common.mathml2.GlyphSpecList;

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

    private String mathVariant;
    private String mathSize;
    private String leftSpace;
    private String rightSpace;
    private String height;
    private String fence;
    private String separator;
    private String largeOp;
    private String movableLimits;
    private String displayStyle;
    private String accent;
    private String lineBreak;
    private String width;
    private String linebreakStyle;

    private GlyphSpecList style;

    @Override
    public final void applyStyle(MathMLStyle style) {
        // The glyph list is resolved before the superclass styling, so isDisplayMode and the later
        // font, width and height queries find it set.
        resolveMathStyle();
        super.applyStyle(style);

        // isDisplayMode reads the inherited displaystyle flag, so it must run after
        // super.applyStyle.
        if (isDisplayMode()) {
            // mathSize is converted using the current mathsize as the base. The result then
            // overwrites the element's own size and that of each direct child.
            double newSize = LengthUnits.convertLength(mathSize, getStyle().getMathsize());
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
        GlyphSpecList mathStyle = null;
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

    public final String getMathVariant() {
        return mathVariant;
    }

    public final String getMathVariantValue() {
        return mathVariant;
    }

    public final void setMathVariant(String mathVariant) {
        this.mathVariant = mathVariant;
    }

    /**
     * Requires the glyph list to be resolved already (by applyStyle or a query); otherwise style
     * is null and this throws.
     */
    public final void applyFont(String parentFontName) {
        // An explicit mathvariant takes precedence over the inherited value.
        if (mathVariant != null) {
            style.selectPrefix(mathVariant);
            return;
        }
        style.selectPrefix(parentFontName);
    }

    public final String getLeftSpace() {
        return leftSpace;
    }

    public final void setLeftSpace(String leftSpace) {
        this.leftSpace = leftSpace;
    }

    public final String getRightSpace() {
        return rightSpace;
    }

    public final void setRightSpace(String rightSpace) {
        this.rightSpace = rightSpace;
    }

    public final String getWidth() {
        return width;
    }

    /**
     * An explicit width wins; otherwise the first glyph's width is scaled by the current mathsize.
     * Both branches truncate toward zero through the int cast.
     */
    public final int getWidthPixels() {
        if (width != null)
            return (int) LengthUnits.convertLength(width, getStyle().getMathsize());
        else {
            int w = this.style.first().getWidth();
            double ww = OperatorTable.getSpaceWidth(w, getStyle().getMathsize());
            return (int) ww;
        }
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final String getHeight() {
        return height;
    }

    /**
     * Mirrors getWidthPixels, scaling the first glyph's height with the same space-width helper.
     */
    public final int getHeightPixels() {
        if (height != null)
            return (int)LengthUnits.convertLength(height, getStyle().getMathsize());
        else {
            int h = this.style.first().getHeight();
            double hh = OperatorTable.getSpaceWidth(h, getStyle().getMathsize());
            return (int) hh;
        }
    }

    public final void setHeight(String height) {
        this.height = height;
    }

    public final String getFence() {
        return fence;
    }

    public final void setFence(String fence) {
        this.fence = fence;
    }

    public final void setSeparator(String separator) {
        this.separator = separator;
    }

    public final String getLargeOp() {
        return largeOp;
    }

    public final void setLargeOp(String largeOp) {
        this.largeOp = largeOp;
    }

    public final String getMovableLimits() {
        return movableLimits;
    }

    public final void setMovableLimits(String movableLimits) {
        this.movableLimits = movableLimits;
    }

    public final String getDisplayStyle() {
        return this.displayStyle;
    }

    /**
     * True only when the inherited flag is set and either the displayStyle attribute parses true
     * or, when it is absent, the glyph list is italic.
     */
    public final boolean isDisplayMode() {
        if (!getStyle().isDisplaystyle())
            return false;
        if (this.displayStyle != null) {
            return MathMLParser.parseBooleanOrDefault(this.displayStyle, false);
        }
        else {
            resolveMathStyle();
            return style.isItalic();
        }
    }

    public final void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    public final String getAccent() {
        return accent;
    }

    @Override
    public final boolean isMovableLimits() {
        // An explicit accent attribute overrides the glyph list's fixed flag.
        if (accent != null)
            return MathMLParser.parseBooleanOrDefault(accent, false);
        resolveMathStyle();
        return style.isFixed();
    }

    public final void setAccent(String accent) {
        this.accent = accent;
    }

    @Override
    public final boolean isAccent() {
        // An explicit lineBreak attribute overrides the first glyph's operator flag.
        if (lineBreak != null)
            return MathMLParser.parseBooleanOrDefault(lineBreak, false);
        resolveMathStyle();
        return style.first().isOperator();
    }

    public final String getLineBreak() {
        return lineBreak;
    }

    public final void setLineBreak(String lineBreak) {
        this.lineBreak = lineBreak;
    }

    public final GlyphSpecList getMathStyle() {
        return style;
    }

    public final String getLinebreakStyle() {
        return linebreakStyle;
    }

    public final void setLinebreakStyle(String style) {
        this.linebreakStyle = style;
    }

    public final void setMathSize(String mathSize) {
        this.mathSize = mathSize;
    }

    /**
     * A largeOp of 1, or one that fails to parse and so defaults to 1, rules out stretching before
     * fence is checked. An explicit fence decides next; otherwise only a bold first glyph is
     * tested.
     */
    public final boolean isStretchy() {
        if (largeOp != null) {
            int mode = MathMLParser.parseIntOrDefault(largeOp, 1);
            if (mode == 1)
                return false;
        }
        if (fence != null)
            return MathMLParser.parseBooleanOrDefault(fence, false);
        if (style.firstIsBold()) {
            // The cast assumes the first child is a TextNode.
            TextNode t = (TextNode)getChildren().get(0);
            String text = t.getText();

            // Multi-bar delimiters are looked up by their single-character forms.
            if (text.equals("|||"))
                text = BorderStyle.encodeEntities("&#x2980;");
            else if (text.equals("||"))
                text = BorderStyle.encodeEntities("&#x2016;");

            return OperatorTable.isVerticalGlyph(text);
        }
        return false;
    }

    /**
     * Same gating as isStretchy, but the text is tested against horizontal glyphs.
     */
    public final boolean isSymmetric() {
        if (largeOp != null) {
            int mode = MathMLParser.parseIntOrDefault(largeOp, 1);
            if (mode == 1)
                return false;
        }
        if (fence != null)
            return MathMLParser.parseBooleanOrDefault(fence, false);
        if (style.firstIsBold()) {
            TextNode t = (TextNode)getChildren().get(0);
            String text = t.getText();

            // Multi-bar delimiters are looked up by their single-character forms.
            if (text.equals("|||"))
                text = BorderStyle.encodeEntities("&#x2980;");
            else if (text.equals("||"))
                text = BorderStyle.encodeEntities("&#x2016;");

            return OperatorTable.isHorizontalGlyph(text);
        }
        return false;
    }

    // A single invisible-times child (U+2062) takes linebreakStyle as its text.
    public final void adjustOperatorText() {
        List children;
        if (linebreakStyle != null && getChildren() != null) {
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
                        text.setText(linebreakStyle);
                }
            }
        }
    }

    @Override
    public final Object clone() {
        // The resolved glyph list is not copied. The clone starts with style null and resolves its
        // own on first use.
        Operator clone = new Operator(getParent());
        clone.mathSize = mathSize;
        clone.mathVariant = mathVariant;
        clone.leftSpace = leftSpace;
        clone.rightSpace = rightSpace;
        clone.width = width;
        clone.height = height;
        clone.fence = fence;
        clone.separator = separator;
        clone.largeOp = largeOp;
        clone.movableLimits = movableLimits;
        clone.displayStyle = displayStyle;
        clone.accent = accent;
        clone.lineBreak = lineBreak;
        clone.linebreakStyle = linebreakStyle;
        copyTo(clone);
        return clone;
    }

}
