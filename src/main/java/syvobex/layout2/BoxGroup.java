/*
 * Stores the child boxes and drawn decorations of one box, together with its content size and its
 * baseline, axis and tail metrics, and runs the positioning passes that box layouts apply to them.
 * Children are created from the source element's children through NodeFactory and placed by a
 * packing pass, left to right or right to left. They are then moved vertically by centring,
 * baseline alignment or axis alignment, and normalised by shiftToTop and shiftToLeft so that
 * nothing lies above or left of zero. Children are held as MathBox and decorations as DrawItem in
 * untyped lists, and are cast on every read.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.DrawItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the child boxes, drawn decorations and metrics of one box. Baseline, axis and tail start as
 * UNSET_VALUE until a layout step sets them.
 */
public final class BoxGroup
{
    /**
     * Content size is only stored here; owners such as the fraction and image boxes set it through
     * the setters.
     */
    private int contentWidth;
    private int contentHeight;
    private MathElement source;
    /**
     * Untyped list of MathBox children; getChildren returns this list itself, so callers such as
     * ActionBox add to it directly.
     */
    private List children;
    /**
     * Untyped list of DrawItem decorations, such as lines and images, which the shift methods move
     * along with the children.
     */
    private List decorations;
    private int baseline;
    private int axis;
    private int tail;
    
    public BoxGroup(final MathElement source) {
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.source = null;
        this.children = new ArrayList();
        this.decorations = new ArrayList();
        this.baseline = NodeFactory.UNSET_VALUE;
        this.axis = NodeFactory.UNSET_VALUE;
        this.tail = NodeFactory.UNSET_VALUE;
        this.source = source;
    }
    
    /**
     * Appends one box per source child, each built by NodeFactory with the given box as parent; a
     * null child list adds nothing, and a second call appends a second set.
     */
    public final void addChildren(final MathBox mathBox) {
        final List children;
        if ((children = this.source.getChildren()) != null) {
            for (int i = 0; i < children.size(); ++i) {
                this.children.add(NodeFactory.create((MathElement)children.get(i), mathBox));
            }
            return;
        }
    }
    
    /**
     * Packs the children left to right from x 0 with no gap and puts each top at y 0; widths 10
     * and 5 give x 0 and 10.
     */
    public final void layoutHorizontal() {
        int i = 0;
        int n = 0;
        while (i < this.children.size()) {
            final MathBox mathBox = (MathBox)this.children.get(i);
            mathBox.setX(n);
            n += mathBox.getWidth();
            mathBox.setY(0);
            ++i;
        }
    }
    
    /**
     * Same packing, but starting from the last child so that it sits at x 0: widths 10 and 5 for
     * children 0 and 1 give child 1 x 0 and child 0 x 5.
     */
    public final void layoutRightToLeft() {
        int n = 0;
        for (int i = this.children.size() - 1; i >= 0; --i) {
            final MathBox mathBox = (MathBox)this.children.get(i);
            mathBox.setX(n);
            n += mathBox.getWidth();
            mathBox.setY(0);
        }
    }
    
    /**
     * First picks a reference line: the first left-aligned child with a baseline wins outright,
     * otherwise the child with the largest baselineY. If no child has a baseline, the
     * reference is 0.
     */
    public final void alignRemainingByAxis() {
        int largestBaselineAxisY = 0;
        int largestBaseline = NodeFactory.UNSET_VALUE;
        int referenceAxisY = 0;
        int i;
        MathBox mathBox;
        for (i = 0; i < this.children.size(); ++i) {
            mathBox = (MathBox)this.children.get(i);
            if (mathBox.getBaselineY() != NodeFactory.UNSET_VALUE) {
                if (mathBox.hasLeftAlignment()) {
                    referenceAxisY = mathBox.getY() + mathBox.getAxisY();
                    break;
                }
                if (mathBox.getBaselineY() > largestBaseline) {
                    largestBaseline = mathBox.getBaselineY();
                    largestBaselineAxisY = mathBox.getY() + mathBox.getAxisY();
                }
            }
        }
        // no left-aligned child: use the one with the largest baseline
        if (i >= this.children.size()) {
            referenceAxisY = largestBaselineAxisY;
        }
        // Moves only the children without a baseline, so that their axis lands on the reference: y
        // = reference - axisY, so reference 30 and axisY 8 give y 22. Children with a baseline
        // keep their y.
        for (i = 0; i < this.children.size(); ++i) {
            mathBox = (MathBox)this.children.get(i);
            if (mathBox.getBaselineY() == NodeFactory.UNSET_VALUE) {
                mathBox.setY(referenceAxisY - mathBox.getAxisY());
            }
        }
    }
    
    public final void resetVertical(final int n) {
        for (int i = 0; i < this.children.size(); ++i) {
            ((MathBox)this.children.get(i)).setY(0);
        }
    }
    
    public final void offsetHorizontal(final int n) {
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox = (MathBox)this.children.get(i);
            mathBox.setX(mathBox.getX() + n);
        }
    }
    
    public final void offsetVertical(final int n) {
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox = (MathBox)this.children.get(i);
            mathBox.setY(mathBox.getY() + n);
        }
    }
    
    public final void offsetDecorationsX(final int n) {
        for (int i = 0; i < this.decorations.size(); ++i) {
            ((DrawItem)this.decorations.get(i)).offsetX(n);
        }
    }
    
    public final void offsetDecorationsY(final int n) {
        for (int i = 0; i < this.decorations.size(); ++i) {
            ((DrawItem)this.decorations.get(i)).offsetY(n);
        }
    }
    
    /**
     * Centres each child within the group's content height, which must already be computed. For
     * example, content height 30 and child height 10 give y 10.
     */
    public final void centerChildren() {
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox;
            (mathBox = (MathBox)this.children.get(i)).setY((this.contentHeight - mathBox.getHeight()) / 2);
        }
    }
    
    /**
     * Children with a baseline are moved so that their baseline sits at y n, and the others keep
     * their position; n 20 and baselineY 12 give y 8.
     */
    public final void alignBaselinesAt(final int n) {
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox;
            if ((mathBox = (MathBox)this.children.get(i)).getBaselineY() != NodeFactory.UNSET_VALUE) {
                mathBox.setY(n - mathBox.getBaselineY());
            }
        }
    }
    
    /**
     * Takes the baseline from the first child that has one, and stays unchanged if none has one.
     */
    public final void setBaselineFromChild() {
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox;
            if ((mathBox = (MathBox)this.children.get(i)).getBaselineY() != NodeFactory.UNSET_VALUE) {
                // Stored in group coordinates: the child's y plus its own baseline offset.
                this.baseline = mathBox.getY() + mathBox.getBaselineY();
                return;
            }
        }
    }
    
    /**
     * Finds the smallest top among the children and decorations, starting from -UNSET_VALUE, and
     * moves everything down by that amount so the topmost item reaches y 0. A top of -6 moves all
     * items down by 6 and returns -6; with no children and no decorations, nothing moves and
     * -UNSET_VALUE is returned.
     */
    public final int shiftToTop() {
        int n = -NodeFactory.UNSET_VALUE;
        for (int i = 0; i < this.children.size(); ++i) {
            if (((MathBox)this.children.get(i)).getY() < n) {
                n = ((MathBox)this.children.get(i)).getY();
            }
        }
        for (int j = 0; j < this.decorations.size(); ++j) {
            if (((DrawItem)this.decorations.get(j)).getTop() < n) {
                n = ((DrawItem)this.decorations.get(j)).getTop();
            }
        }
        if (n != 0) {
            for (int k = 0; k < this.children.size(); ++k) {
                ((MathBox)this.children.get(k)).setY(((MathBox)this.children.get(k)).getY() - n);
            }
            for (int l = 0; l < this.decorations.size(); ++l) {
                ((DrawItem)this.decorations.get(l)).offsetY(-n);
            }
        }
        return n;
    }
    
    /**
     * Horizontal twin of shiftToTop, using child x and decoration left edges: a leftmost edge of 4
     * moves everything left by 4 and returns 4.
     */
    public final int shiftToLeft() {
        int n = -NodeFactory.UNSET_VALUE;
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox = (MathBox)this.children.get(i);
            if (n > mathBox.getX()) {
                n = mathBox.getX();
            }
        }
        for (int j = 0; j < this.decorations.size(); ++j) {
            if (((DrawItem)this.decorations.get(j)).getLeft() < n) {
                n = ((DrawItem)this.decorations.get(j)).getLeft();
            }
        }
        if (n != 0) {
            for (int k = 0; k < this.children.size(); ++k) {
                ((MathBox)this.children.get(k)).setX(((MathBox)this.children.get(k)).getX() - n);
            }
            for (int l = 0; l < this.decorations.size(); ++l) {
                ((DrawItem)this.decorations.get(l)).offsetX(-n);
            }
        }
        return n;
    }
    
    public final MathElement getSource() {
        return this.source;
    }
    
    public final List getChildren() {
        return this.children;
    }
    
    public final List getDecorations() {
        return this.decorations;
    }
    
    public final int getContentWidth() {
        return this.contentWidth;
    }
    
    public final void setContentWidth(final int contentWidth) {
        this.contentWidth = contentWidth;
    }
    
    public final int getContentHeight() {
        return this.contentHeight;
    }
    
    public final void setContentHeight(final int contentHeight) {
        this.contentHeight = contentHeight;
    }
    
    public final int getAxis() {
        return this.axis;
    }
    
    public final void setAxis(final int axis) {
        this.axis = axis;
    }
    
    public final int getBaseline() {
        return this.baseline;
    }
    
    public final void setBaseline(final int baseline) {
        this.baseline = baseline;
    }
    
    public final int getTail() {
        return this.tail;
    }
    
    public final void setTail(final int tail) {
        this.tail = tail;
    }
    
    /**
     * Smallest y among the children that are not stretchy, or -UNSET_VALUE when every child is
     * stretchy or there are none.
     */
    public final int minVisibleTop() {
        int n = -NodeFactory.UNSET_VALUE;
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox;
            if (!(mathBox = (MathBox)this.children.get(i)).isStretchy() && n > mathBox.getY()) {
                n = mathBox.getY();
            }
        }
        return n;
    }
    
    /**
     * Lowest bottom edge (y + height) of the non-stretchy children; because it starts at 0, the
     * result is never negative and is 0 when no such child exists.
     */
    public final int maxVisibleBottom() {
        int n = 0;
        for (int i = 0; i < this.children.size(); ++i) {
            final MathBox mathBox;
            if (!(mathBox = (MathBox)this.children.get(i)).isStretchy() && n < mathBox.getY() + mathBox.getHeight()) {
                n = mathBox.getY() + mathBox.getHeight();
            }
        }
        return n;
    }
}
