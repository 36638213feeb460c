/*
 * Gives a blank box the size set by its attributes, each converted with LengthUnits against the
 * element's math size and truncated to whole units. computeWidth, computeHeight and preLayout each
 * read the attributes afresh, and the baseline sits one height below the top so that the depth
 * hangs beneath it.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Space;
import syvobex.common.entity.LengthUnits;

/**
 * Sizes come from the width, height and depth attributes, and a missing attribute counts as "0".
 * In BoxGroup the horizontal size is held in contentWidth and the vertical extent in contentHeight.
 */
public final class SpacingLayout extends MathBox {

    public SpacingLayout(final MathElement source,
                         final MathBox parentBox) {
        super(source, parentBox);
    }

    @Override
    public final void computeWidth() {
        final Space src = (Space) this.getElement();
        final BoxGroup box = this.getBoxGroup();

        String wdth = "0";
        if (src.getWidth() != null) {
            wdth = src.getWidth();
        }

        final int width = (int) LengthUnits.convertLength(wdth,
                src.getStyle().getMathsize());
        box.setContentWidth(width);
    }

    @Override
    public final void computeHeight() {
        final Space src = (Space) this.getElement();
        final BoxGroup box = this.getBoxGroup();

        String hgt = "0";
        if (src.getHeight() != null) {
            hgt = src.getHeight();
        }

        final int height = (int) LengthUnits.convertLength(hgt, src.getStyle()
                .getMathsize());
        String dpt = "0";
        if (src.getDepth() != null) {
            dpt = src.getDepth();
        }
        final int depth = (int) LengthUnits.convertLength(dpt, src.getStyle()
                .getMathsize());

        // Height 8 and depth 3 give a content height of 11.
        box.setContentHeight(height + depth);
    }

    @Override
    public final void preLayout() {
        final Space src = (Space) this.getElement();
        final BoxGroup box = this.getBoxGroup();

        String hgt = "0";
        if (src.getHeight() != null) {
            hgt = src.getHeight();
        }

        final int height = (int) LengthUnits.convertLength(hgt, src.getStyle()
                .getMathsize());
        // With height 8 and depth 3 the baseline is at 8, leaving 3 below it; a box with only a
        // depth gets baseline 0.
        box.setBaseline(height);
    }
}
