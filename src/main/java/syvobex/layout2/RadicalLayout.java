/*
 * Lays out a radical: LineLayout lays out the content, then a radical glyph sized from the content
 * height is painted beside it and a bar path is drawn over it, and the content is shifted right
 * and down by the returned RadicalMetrics. The size note, taken from the element's thickness or
 * "100%", scales both the extra height above the content and the bar stroke. For "rtl" the glyph
 * is drawn to the right of the content. When the element is closed, the bar gains a vertical
 * stroke at its far end whose depth comes from the closed length.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLStyle;
import syvobex.common.color.HexColor;
import syvobex.common.mathml.node.Sqrt;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.LayoutRect;
import syvobex.layout.draw.PathItem;
import syvobex.layout.draw.RadicalMetrics;

import java.util.List;

public final class RadicalLayout extends LineLayout {

    /**
     * Fraction of the content height added above it for the bar, before conversion through the
     * size note.
     */
    private static double thicknessRatio = 0.2D;
    /**
     * Bar stroke width as a fraction of the height converted through the note.
     */
    private static double minRatio = 0.03D;

    public RadicalLayout(final MathElement radical, final MathBox parent) {
        super(radical, parent);
    }

    @Override
    public final void layoutSubtree() {
        final BoxGroup boxGroup = getBoxGroup();
        // Old paths are cleared first, so a repeated layout adds one bar path instead of stacking
        // them.
        boxGroup.getDecorations().clear();
        // Children are laid out first because the glyph and bar are sized from the resulting
        // content width and height.
        super.layoutSubtree();

        final Sqrt src = (Sqrt) getElement();
        // msqrt takes its thickness from the context, which is null unless an ancestor sets it;
        // the size is then the normal one, 100%.
        final String note = src.getThickness() != null ? src.getThickness() : "100%";

        final int height = boxGroup.getContentHeight();
        final int contentWidth = boxGroup.getContentWidth();
        final MathMLStyle style = boxGroup.getSource().getStyle();

        final int radWidth = measureRadical(height, note);

        final RadicalMetrics metrics;
        if ("rtl".equals(getDirection())) {
            metrics = drawRadical(boxGroup, contentWidth, 0, contentWidth, height,
                    radWidth, style, src.isClosed(), src.getClosedLength(), getDirection(),
                    note);
            if (src.isClosed()) {
                // For right-to-left with isClosed, the content shifts by the bar height plus 1 to
                // clear the extra stroke.
                boxGroup.offsetHorizontal((int) metrics.getOffsetY() + 1);
            }
        } else {
            metrics = drawRadical(boxGroup, 0, 0, contentWidth, height, radWidth,
                    style, src.isClosed(), src.getClosedLength(), getDirection(), note);
            // Left-to-right content starts at metrics.getOffsetX, one pixel inside the glyph's
            // right edge.
            boxGroup.offsetHorizontal((int) metrics.getOffsetX());
            setRightMargin(1);
        }

        // reflect inner offset & height
        boxGroup.offsetVertical((int) (metrics.getOffsetY()) + 1);
        // Baseline and axis move with the content only when they are set, so UNSET_VALUE stays a
        // sentinel.
        if (boxGroup.getBaseline() != NodeFactory.UNSET_VALUE) {
            boxGroup.setBaseline(boxGroup.getBaseline()
                    + (int) (metrics.getOffsetY()) + 1);
        }
        if (boxGroup.getAxis() != NodeFactory.UNSET_VALUE) {
            boxGroup.setAxis(boxGroup.getAxis()
                    + (int) (metrics.getOffsetY()) + 1);
        }
    }

    @Override
    public final void alignBaseline() {
        final BoxGroup box = getBoxGroup();
        box.setTail(NodeFactory.UNSET_VALUE);
    }

    /**
     * The glyph size is height scaled by 1 plus a ratio (0.2 is passed as the default), converted
     * through radStr. The width is measured at 0.7 of that size. For example, height 50 with ratio
     * 0.2 gives an inner size of 60.
     */
    public static int measureRadical(final int height, final String radStr) {
        final String entity = BorderStyle
                .decodeAndNormalize("&Sqrt;");
        final double unitFontSize = LengthUnits.convertLength(radStr, height
                + (int) (height * LengthUnits.convertLength(radStr,
                thicknessRatio)));

        final double cost = OperatorTable.getGlyphWidth(entity, unitFontSize
                * 0.7D);
        return (int) cost;
    }

    public static int scaleWidth(final int height, final String radStr) {
        // Returns the glyph's inner size from measureRadical without the outer conversion: height
        // 50 gives 50 + 10 = 60 when the ratio converts to 0.2.
        final double cost = height + (int) (height * LengthUnits.convertLength(radStr, thicknessRatio));
        return (int) cost;
    }

    public static double getThickness(final String radStr) {
        return LengthUnits.convertLength(radStr, thicknessRatio);
    }

    public static double getLineThickness(final int height, final String radStr) {
        // The stroke is the height converted through the note times 0.03, never thinner than 1: a
        // converted height of 100 gives 3, and one of 20 gives 0.6, which is raised to 1.
        final double unitFontSize = LengthUnits.convertLength(radStr, height);
        double cost = unitFontSize * minRatio;
        if (cost < 1.0D) {
            cost = 1.0D;
        }
        return cost;
    }

    public static RadicalMetrics drawRadical(final BoxGroup source, final int indent,
                                             final int depth, final int contentWidth, final int height, final int radWidth,
                                             final MathMLStyle style, final boolean selected, final String tag,
                                             final String direction, final String radStr) {
        final String entitiy = BorderStyle
                .decodeAndNormalize("&Sqrt;");
        // Extra room above the content for the bar; it is truncated to an int when added to the
        // glyph and content heights.
        final double addHeight = height * LengthUnits.convertLength(radStr,
                thicknessRatio);

        final double thickness = getLineThickness(height, radStr);
        int radX = indent;
        // A closed right-to-left bar starts with a vertical stroke at its left, so the glyph moves
        // right by the stroke width plus 1 to clear it.
        if ("rtl".equals(direction) && selected) {
            radX = radX + (int) thickness + 1;
        }

        // The glyph box starts at y 1 and spans the content height plus the extra height.
        final LayoutRect inner = new LayoutRect(radX, 1.0D, radWidth, height + (int) addHeight);
        BorderStyle.paintDelimiter(source, entitiy, inner, style, direction);

        final HexColor color = BorderStyle.parseColor(style.getColor());
        if ("rtl".equals(direction)) {
            if (selected) {
                // The tag is converted against the height and gives the depth of the vertical side
                // stroke.
                final int x = (int) LengthUnits.convertLength(tag, height);
                final PathItem mark = new PathItem(color);
                mark.moveTo(1.0D, 1.0D);
                // The closed rtl bar runs from x 1 to two stroke widths plus 2 past the content,
                // then drops along its left end to the closed-length depth, one stroke width plus
                // 1 wide.
                mark.lineTo(contentWidth + 2 * (int) (thickness) + 2, 1.0D);
                mark.lineTo(contentWidth + 2 * (int) (thickness) + 2, 0.0D + thickness + 1.0D);
                mark.lineTo(1 + (int) (thickness) + 1, 0.0D + thickness + 1.0D);
                mark.lineTo(1 + (int) (thickness) + 1, 0 + x);
                mark.lineTo(1.0D, 0 + x);
                mark.lineTo(1.0D, 0.0D + thickness + 1.0D);
                mark.setShift(contentWidth + (int) (thickness));

                final List decors = source.getDecorations();
                decors.add(mark);

                // Every branch adds exactly one path and sets the content height to height + 3 +
                // extra. Only the content width differs, and it places the content after the glyph
                // plus any room for the stroke.
                source.setContentHeight(height + 3 + (int) addHeight);
                source.setContentWidth(radX + radWidth);
            } else {
                final PathItem mark = new PathItem(color);
                mark.moveTo(1.0D, 1.0D);
                // Without closing, the rtl bar is a plain rectangle from x 1 to 1.5 stroke widths
                // past the content width, one stroke width plus 1 tall.
                mark.lineTo(contentWidth + 1.5D * (int) (thickness), 1.0D);
                mark.lineTo(contentWidth + 1.5D * (int) (thickness), 0.0D + thickness + 1.0D);
                mark.lineTo(1.0D, 0.0D + thickness + 1.0D);
                mark.setShift(contentWidth + (int) (thickness));

                final List decors = source.getDecorations();
                decors.add(mark);

                source.setContentHeight(height + 3 + (int) addHeight);
                source.setContentWidth(indent + radWidth);
            }
        } else if (selected) {
            final int x = (int) LengthUnits.convertLength(tag, height);
            final PathItem mark = new PathItem(color);
            // The ltr bar starts one stroke width left of the glyph's right edge so that it joins
            // the glyph; the closed form ends with a stroke down to the closed-length depth at its
            // right end.
            mark.moveTo(indent + (int) (radWidth - thickness), 1.0D);
            mark.lineTo(indent + radWidth + contentWidth + thickness, 1.0D);
            mark.lineTo(indent + radWidth + contentWidth + thickness, 0 + x);
            mark.lineTo(indent + radWidth + contentWidth, 0 + x);
            mark.lineTo(indent + radWidth + contentWidth, 0 + thickness + 1.0D);
            mark.lineTo(indent + (int) (radWidth - thickness), 0.0D + thickness + 1.0D);
            mark.setShift(contentWidth + (int) (thickness) - 1);

            final List decors = source.getDecorations();
            decors.add(mark);

            source.setContentHeight(height + 3 + (int) addHeight);
            // The width also covers the closing stroke plus 2.
            source.setContentWidth(indent + radWidth + contentWidth + (int) (thickness) + 2);
        } else {
            final PathItem mark = new PathItem(color);
            mark.moveTo(indent + (int) (radWidth - thickness), 1.0D);
            // The open ltr bar stops one pixel short of the content's right edge.
            mark.lineTo(indent + radWidth + contentWidth - 1, 1.0D);
            mark.lineTo(indent + radWidth + contentWidth - 1, 0.0D + thickness + 1.0D);
            mark.lineTo(indent + (int) (radWidth - thickness), 0.0D + thickness + 1.0D);
            mark.setShift(contentWidth + (int) (thickness) - 1);

            final List decors = source.getDecorations();
            decors.add(mark);

            source.setContentHeight(height + 3 + (int) addHeight);
            source.setContentWidth(indent + radWidth + contentWidth);
        }

        // offsetX places the content one pixel into the glyph's right edge, and offsetY, the
        // stroke width plus 2, puts it below the bar.
        return new RadicalMetrics(radX + radWidth - 1, 0.0D + thickness + 2.0D);
    }
}
