/*
 * Places an under-script below its base. In display style, or when limits are not movable, both
 * boxes are stretched once to the wider of the two widths, aligned horizontally and stacked with a
 * gap; otherwise they are positioned as a subscript with zero shifts. Baseline and axis follow the
 * base box, and stretch requests are forwarded to it.
 */
package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Under;
import syvobex.layout.NodeFactory;

public final class UnderLayout extends MathBox
{
    // set once both rows have been stretched to the common width
    private boolean aligned;
    
    public UnderLayout(final MathElement mathElement, final MathBox parent) {
        super(mathElement, parent);
        this.aligned = false;
    }
    
    @Override
    public final void layoutContent() {
        final Under pairLayout = (Under)this.getElement();
        final BoxGroup box = this.getBoxGroup();
        final boolean displayStyle = pairLayout.isAccentUnder();
        final String openAttr = pairLayout.getAlign();
        final String closeAttr = pairLayout.getUnderSpace();
        final MathBox base = (MathBox)box.getChildren().get(0);
        final MathBox under = (MathBox)box.getChildren().get(1);
        this.placeOperator(base);
        // The common width is the larger of the two widths.
        int width = under.getWidth();
        if (base.getWidth() > width) {
            width = base.getWidth();
        }
        if (pairLayout.getStyle().isDisplaystyle() || !pairLayout.isMovableLimits()) {
            // On the first pass the boxes are stretched and a relayout is requested so the
            // stretched sizes are measured; later passes only reposition, because aligned is then
            // true.
            alignPair(base, under, displayStyle, openAttr, closeAttr, width, this.getDirection(), this.aligned);
            if (!this.aligned) {
                this.setNeedsLayout(true);
            }
            this.aligned = true;
        }
        else {
            // Outside display style, when isMovableLimits is true, the pair is placed as scripts with zero
            // shifts instead.
            SubscriptLayout.positionSubscript(base, under, "0", "0");
        }
    }
    
    @Override
    public final void preLayout() {
        final BoxGroup box = this.getBoxGroup();
        final MathBox base = (MathBox)box.getChildren().get(0);
        // The group baseline is the base's baseline in group coordinates; with no base baseline it
        // keeps its current value.
        if (base.getBaselineY() != NodeFactory.UNSET_VALUE) {
            box.setBaseline(base.getY() + base.getBaselineY());
        }
    }
    
    @Override
    public final void centerVertically() {
        super.centerVertically();
        final BoxGroup box = this.getBoxGroup();
        final MathBox base = (MathBox)box.getChildren().get(0);
        // After the inherited centring, the axis is replaced by the base's axis when the base has
        // one.
        if (base.getAxisY() != NodeFactory.UNSET_VALUE) {
            box.setAxis(base.getY() + base.getAxisY());
        }
    }
    
    @Override
    public final void alignBaseline() {
        final BoxGroup box = this.getBoxGroup();
        // The tail falls back to the content height when no baseline has been set.
        if (box.getBaseline() != NodeFactory.UNSET_VALUE) {
            box.setTail(box.getBaseline());
        }
        else {
            box.setTail(box.getContentHeight());
        }
    }
    
    @Override
    public final boolean isStretchy() {
        // Stretchiness is that of the base box alone.
        return ((MathBox)this.getBoxGroup().getChildren().get(0)).isStretchy();
    }
    
    @Override
    public final void setStretchSize(final int stretchSize) {
        final BoxGroup box = this.getBoxGroup();
        final MathBox base = (MathBox)box.getChildren().get(0);
        // The first child receives the stretch size minus the part of the group not taken by its
        // own height. For example, stretch 50, content height 30 and child height 20 give the child
        // 40.
        base.setStretchSize(stretchSize - (box.getContentHeight() - base.getHeight()));
        this.setNeedsLayout(true);
    }
    
    /**
     * Aligns two stacked boxes within a shared width and puts the second one below the first.
     */
    public static void alignPair(final MathBox first, final MathBox second, final boolean displayStyle, final String align, final String gap, final int width, final String direction, final boolean alreadyAligned) {
        if (!alreadyAligned) {
            // Stretch targets exclude each box's left and right widths: width 50 with sides 2 and
            // 3 passes 45.
            first.stretchWidth(width - first.getLeftWidth() - first.getRightWidth());
            second.stretchWidth(width - second.getLeftWidth() - second.getRightWidth());
        }
        int convertLength = 0;
        // The gap is the gap string converted against the first box's height, and it stays 0 when
        // displayStyle is true.
        if (!displayStyle) {
            convertLength = (int)LengthUnits.convertLength(gap, first.getHeight());
        }
        if ("rtl".equals(direction)) {
            if (align != null && !"center".equals(align)) {
                // Right to left, "left" puts both boxes flush with the right edge, while centre or
                // null centres them.
                if ("left".equals(align) || align == null) {
                    second.setX(width - second.getWidth());
                    first.setX(width - first.getWidth());
                }
            }
            else {
                second.setX((width - second.getWidth()) / 2);
                first.setX((width - first.getWidth()) / 2);
            }
        }
        else if (align == null || "center".equals(align)) {
            // Centring truncates: width 50 and box width 30 give x 10.
            second.setX((width - second.getWidth()) / 2);
            first.setX((width - first.getWidth()) / 2);
        }
        else if ("right".equals(align)) {
            second.setX(width - second.getWidth());
            first.setX(width - first.getWidth());
        }
        second.setY(first.getY() + first.getHeight() + convertLength);
    }
}
