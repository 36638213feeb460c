/*
 * Lays out a fraction from its first two child boxes, the numerator and then the denominator. In
 * display style and when not bevelled, the two are stacked and aligned by numalign and denomalign
 * over a horizontal rule as thick as the line thickness. Otherwise they are set side by side,
 * raised and lowered by a quarter of the height, with a slanted line between them. Both paths
 * rebuild the decoration list, set the axis and leave the baseline unset.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.LineItem;

public final class FractionBox extends MathBox
{
    public FractionBox(final MathElement mathElement, final MathBox parent) {
        super(mathElement, parent);
    }
    
    @Override
    public final void layoutContent() {
        final BoxGroup box;
        (box = this.getBoxGroup()).getDecorations().clear();
        final Fraction fraction = (Fraction)this.getElement();
        final String s = fraction.getLineThickness();
        // The thickness is converted against the math size and truncated; an explicit "0" forces
        // 0, and a non-positive thickness draws no line in either layout.
        int n = (int)LengthUnits.parseLength(s, fraction.getStyle().getMathsize());
        if (s != null && "0".equals(s)) {
            n = 0;
        }
        LengthUnits.convertLength(fraction.getLineCapMargin(), fraction.getStyle().getMathsize());
        LengthUnits.convertLength(fraction.getSpace(), fraction.getStyle().getMathsize());
        final String numalign = fraction.getNumAlign();
        final String denomalign = fraction.getDenomAlign();
        // A fraction with fewer than two child boxes fails here with an index error.
        final MathBox numerator = (MathBox)box.getChildren().get(0);
        final MathBox denominator = (MathBox)box.getChildren().get(1);
        if (!fraction.isBevelled() && fraction.getStyle().isDisplaystyle()) {
            this.setRightMargin(2);
            numerator.setY(0);
            // Leaves one unit of space above and below the rule: numerator height 20 and thickness
            // 2 put the denominator at y 24.
            denominator.setY(numerator.getY() + numerator.getHeight() + 2 + n);
            int width;
            if (denominator.getWidth() > numerator.getWidth()) {
                width = denominator.getWidth();
            }
            else {
                width = numerator.getWidth();
            }
            String s2 = numalign;
            // Null or empty alignments mean centre, and lowercasing makes the match
            // case-insensitive; any value other than left or right also centres.
            if (numalign == null || s2.length() == 0) {
                s2 = "center";
            }
            final String lowerCase = s2.toLowerCase();
            String s3 = denomalign;
            if (denomalign == null || s3.length() == 0) {
                s3 = "center";
            }
            final String lowerCase2 = s3.toLowerCase();
            if ("left".equals(lowerCase)) {
                numerator.setX(0);
            }
            else if ("right".equals(lowerCase)) {
                numerator.setX(width - numerator.getWidth());
            }
            else {
                // Centring truncates: width 40 and numerator width 25 give x 7.
                numerator.setX((width - numerator.getWidth()) / 2);
            }
            if ("left".equals(lowerCase2)) {
                denominator.setX(0);
            }
            else if ("right".equals(lowerCase2)) {
                denominator.setX(width - denominator.getWidth());
            }
            else {
                denominator.setX((width - denominator.getWidth()) / 2);
            }
            // Both parts shift right by 2, matching the extra 4 in the content width; for example,
            // width 40 gives content width 44.
            numerator.setX(numerator.getX() + 1 + 1);
            denominator.setX(denominator.getX() + 1 + 1);
            box.setContentWidth(width + 4);
            box.setContentHeight(denominator.getY() + denominator.getHeight());
            // The axis sits at the middle of the line: numerator height + 1 + n/2.
            box.setAxis(numerator.getY() + numerator.getHeight() + 1 + n / 2);
            box.setBaseline(NodeFactory.UNSET_VALUE);
            if (n > 0) {
                final LineItem lineItem;
                (lineItem = new LineItem()).setStrokeWidth(n);
                final int n3 = n / 2;
                int n4 = 0;
                // For a one-unit rule the right end is pulled in one more unit; with content width
                // 44 the line runs from x 1 to 43, or to 42 when the thickness is 1.
                if (n == 1) {
                    n4 = 1;
                }
                lineItem.setColor(BorderStyle.parseColor(fraction.getStyle().getColor()));
                lineItem.setX1(1);
                lineItem.setY1(numerator.getY() + numerator.getHeight() + 1 + n3);
                lineItem.setX2(box.getContentWidth() - 1 - n4);
                lineItem.setY2(numerator.getY() + numerator.getHeight() + 1 + n3);
                lineItem.setDashed(false);
                box.getDecorations().add(lineItem);
                return;
            }
        }
        else {
            final int n5;
            // The slanted line is 15 percent thicker than the given thickness, truncated: 10
            // becomes 11 and 2 stays 2.
            final int n6 = n5 = (int)(n * 1.15);
            super.layoutContent();
            // Height is measured before centring uses it, and again after the children have moved,
            // so the baseline step sees the centred height.
            this.computeHeight();
            box.centerChildren();
            this.computeHeight();
            box.alignBaselinesAt(box.getContentHeight() / 2);
            final int n7;
            // A quarter of the content height, truncated, is the vertical offset, and half of that
            // is the extra horizontal gap: height 40 gives 10 and 5.
            final int n8 = (int)((n7 = (int)(box.getContentHeight() * 0.25)) * 0.5);
            numerator.setY(numerator.getY() - n7);
            denominator.setY(denominator.getY() + n7);
            // Raising the numerator can push it above 0, so everything is shifted back to start at
            // y 0.
            box.shiftToTop();
            if ("rtl".equals(this.getDirection())) {
                numerator.setX(denominator.getX() + denominator.getWidth() + n8 + 2 + n5);
            }
            else {
                // The denominator follows the numerator with a gap of n8 + 2 + the line thickness;
                // right-to-left swaps the two parts.
                denominator.setX(numerator.getX() + numerator.getWidth() + n8 + 2 + n5);
            }
            int y;
            // y and n9 are the top and bottom of the pair, which bound the slanted line
            // vertically.
            if (denominator.getY() < numerator.getY()) {
                y = denominator.getY();
            }
            else {
                y = numerator.getY();
            }
            int n9;
            if (denominator.getY() + denominator.getHeight() > numerator.getY() + numerator.getHeight()) {
                n9 = denominator.getY() + denominator.getHeight();
            }
            else {
                n9 = numerator.getY() + numerator.getHeight();
            }
            if (n6 > 0) {
                final LineItem lineItem2;
                (lineItem2 = new LineItem()).setStrokeWidth(n6);
                lineItem2.setColor(BorderStyle.parseColor(fraction.getStyle().getColor()));
                if ("rtl".equals(this.getDirection())) {
                    lineItem2.setX1(denominator.getX() + denominator.getWidth() + 1 - n8 / 2);
                    lineItem2.setY1(y + n6 / 2);
                    lineItem2.setX2(denominator.getX() + denominator.getWidth() + 1 + n6 + 3 * n8 / 2);
                    lineItem2.setY2(n9 - n6 / 2);
                }
                else {
                    // Left to right, the line rises from the bottom near the numerator's right
                    // edge to the top; right to left, it falls from top to bottom after the
                    // denominator.
                    lineItem2.setX1(numerator.getX() + numerator.getWidth() + 1 - n8 / 2);
                    lineItem2.setY1(n9 - n6 / 2);
                    lineItem2.setX2(numerator.getX() + numerator.getWidth() + 1 + n6 + 3 * n8 / 2);
                    lineItem2.setY2(y + n6 / 2);
                }
                box.getDecorations().add(lineItem2);
            }
            // Width and height are measured again because the second part moved after the earlier
            // measurement.
            this.computeWidth();
            this.computeHeight();
            // The axis is set to half of the final height.
            box.setAxis(box.getContentHeight() / 2);
            box.setBaseline(NodeFactory.UNSET_VALUE);
        }
    }
    
    @Override
    public final void centerVertically() {
    }
    
    @Override
    public final void preLayout() {
    }
    
    @Override
    public final void alignBaseline() {
        this.getBoxGroup().setTail(NodeFactory.UNSET_VALUE);
    }
}
