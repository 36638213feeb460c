/*
 * Draws a horizontal rule as a LineItem decoration spanning a run of columns in a stack's cell
 * grid, and returns the y where the next row starts. The span covers the element's length in
 * columns, or all colCount columns when that length is 0, and it starts after the columns that
 * precede it.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.entity.LengthUnits;
import syvobex.layout.draw.LineItem;

import java.util.List;

public final class StackLineLayout extends MathBox {

    private int spacing;
    private syvobex.common.mathml.node.StackLine element;
    private String spacingAttr;

    public StackLineLayout(final MathElement mathEl, final MathBox parent) {
        super(mathEl, parent);
        this.element = null;
        this.spacing = 0;
        this.element = (syvobex.common.mathml.node.StackLine) getElement();
        // A position attribute, when present, overrides any spacing given through setSpacing.
        this.spacingAttr = this.element.getPosition();
    }

    public final int getSpacing() {
        if (this.spacingAttr != null) {
            // The attribute is converted against a reference of 0.0.
            return (int) LengthUnits.convertLength(this.spacingAttr, 0.0D);
        }
        return this.spacing;
    }

    public final void setSpacing(final int hint) {
        this.spacing = hint;
    }

    public final int layoutLine(int y, final int colCount, final int cellWidth, final int cellSpacing,
                                    final int rowSpacing) {
        if (this.spacingAttr != null) {
            this.spacing = (int) LengthUnits.convertLength(this.spacingAttr, 0.0D);
        } else {
            // Without the attribute, the stored hint becomes colCount - hint: a hint of 1 with 5
            // columns gives 4. The field is overwritten, so a second call computes from the new
            // value.
            this.spacing -= colCount;
            this.spacing = -this.spacing;
        }

        int lvl = this.element.getLength();
        if (lvl == 0) {
            lvl = colCount;
        }

        int disp = 0;
        // disp sums the first colCount - lvl - spacing columns, with cellSpacing between them.
        // Three columns of width 10 with a spacing of 2 give 10+2+10+2+10 = 34. A zero or negative
        // count gives 0.
        for (int i = 0; i < colCount - lvl - this.spacing; i++) {
            if (i > 0) {
                disp += cellSpacing;
            }
            disp += cellWidth;
        }

        int len = 0;
        for (int i = 0; i < lvl; i++) {
            if (i > 0) {
                len += cellSpacing;
            }
            len += cellWidth;
        }

        final String rule = this.element.getLineThickness();
        // The thickness converts against the math size, and zero or negative results become 1.
        int v = (int) LengthUnits.parseLength(rule, this.element.getStyle().getMathsize());
        if (v <= 0) {
            v = 1;
        }
        final int delta = v;

        final LineItem item = new LineItem();
        item.setFilled(false);
        item.setStrokeWidth(delta);
        item.setColor(BorderStyle.parseColor(this.element.getStyle().getColor()));
        item.setX1(disp);
        // Both ends sit at half the stroke width so that the stroke fits inside its height: a
        // stroke of 3 gives y 1.
        item.setY1(delta / 2);
        item.setX2(disp + len);
        item.setY2(delta / 2);
        item.setBaseline(len);
        item.setHeight(delta);

        final BoxGroup group = getBoxGroup();
        final List decorations = group.getDecorations();
        decorations.add(item);

        setBottomMargin(delta / 2);
        // Height and width are recomputed after the decoration and the half-stroke margin are set,
        // and getHeight below reads the result.
        computeHeight();
        computeWidth();

        // The returned position advances by this box's height plus rowSpacing.
        y = y + getHeight() + rowSpacing;
        return y;
    }
}
