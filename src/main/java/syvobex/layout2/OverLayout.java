package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Over;
import syvobex.layout.NodeFactory;

/**
 * This class lays out a pair of boxes stacked one above the other.
 */
public final class OverLayout extends MathBox {
    //------------------------------------------------
    // -- data members
    //------------------------------------------------
    /**
     * The flag to mark whether the stack box has been laid out.
     */
    private boolean laidOut = false;
    
    public OverLayout(MathElement token, MathBox parent) {
        super(token, parent);
    }
    
    //------------------------------------------------
    // -- layout behavior
    //------------------------------------------------
    @Override
    public final void layoutContent() {
        // This requires exactly two children to be present: index 0 is base and index 1 is over.
        Over pairElement = (Over)getElement();
        BoxGroup boxGroup = getBoxGroup();
        
        boolean isOperator = pairElement.isAccent();
        String lineSpacing = pairElement.getAlign();
        String lineWidth = pairElement.getOverSpace();
        
        MathBox base = (MathBox)boxGroup.getChildren().get(0);
        MathBox over = (MathBox)boxGroup.getChildren().get(1);
        // semantic requirement for pair is to have two children
        placeOperator(base);
        
        // choose larger width for stack size
        int stackWidth = over.getWidth();
        if(base.getWidth()>stackWidth) {
            stackWidth = base.getWidth();
        }
        
        // Outside display style a spacing pair is placed as a plain script with zero shifts. It
        // returns before laidOut is set, so alignPair never runs in this mode.
        if(!pairElement.getStyle().isDisplaystyle() && pairElement.isMovableLimits()) {
            SuperscriptLayout.positionSuperscript(base, over, "0", "0");
            return;
        }
        // The element's line space is passed as vAlign and its line width as pad.
        alignPair(base, over, isOperator, lineSpacing, lineWidth, stackWidth, getDirection(), laidOut);
        // after the first alignment request another layout pass
        if(!laidOut) {
            // The first pass stretches both boxes. The extra pass re-aligns with laidOut true, so
            // stretching is not repeated.
            setNeedsLayout(true);
        }
        laidOut = true;
    }

    @Override
    public final void preLayout() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox child = (MathBox)boxGroup.getChildren().get(0);
        if(child.getBaselineY()!=NodeFactory.UNSET_VALUE) {
            // baseline needs to be set by axis y, since
            // this overrides the baseline of the box
            boxGroup.setBaseline(child.getY()+child.getBaselineY());
        }
    }

    @Override
    public final void centerVertically() {
        // center vertically
        super.centerVertically();
        BoxGroup boxGroup = getBoxGroup();
        MathBox child = (MathBox)boxGroup.getChildren().get(0);
        if( child.getAxisY()!=NodeFactory.UNSET_VALUE) {
            boxGroup.setAxis(child.getY()+child.getAxisY());
        }
    }

    @Override
    public final void alignBaseline() {
        BoxGroup boxGroup = getBoxGroup();
        if(boxGroup.getBaseline()!=NodeFactory.UNSET_VALUE) {
            boxGroup.setTail(boxGroup.getBaseline());
        } else {
            boxGroup.setTail(boxGroup.getContentHeight());
        }
    }

    /**
     * This does the actual layout of the stack pair. The vertical spacing
     * between and the alignment of the base and over parts of the pair is
     * done here.
     *
     * @param base The base box of the pair.
     * @param over The over box of the pair.
     * @param isOperator A flag to tell whether the base box is an operator.
     * @param vAlign The alignment of the pair.
     * @param pad The vertical spacing between the base and over boxes if the
     * base box is not an operator.
     * @param wide The width of the pair.
     * @param direction The direction of the pair, "rtl" for right-to-left.
     * @param laidOut Whether the pair has been laid out before; if not,
     * both boxes are stretched to the width of the pair.
     */
    public static void alignPair(MathBox base, MathBox over,
                                 boolean isOperator,
                                 String vAlign, String pad,
                                 int wide, String direction,
                                 boolean laidOut) {
        // The stretch target excludes each box's side widths. For example, wide 50 with left 3 and
        // right 2 asks for 45.
        if(!laidOut) {
            base.stretchWidth(
                    wide - base.getLeftWidth() - base.getRightWidth());
            over.stretchWidth(
                    wide - over.getLeftWidth() - over.getRightWidth());
        }
        int padSize = 0;
        if(!isOperator) {
            // The pad resolves against the base box's height. Operators get no pad.
            padSize = (int)LengthUnits.convertLength(pad, base.getHeight());
        }
        // Null or "center" centers the boxes; for example, wide 50 and width 30 give x = 10. In
        // rtl "left" sets them flush against the far edge, and in ltr "right" does. Any other
        // value leaves x as it was.
        if("rtl".equals(direction)) {
            // case where alignment is to be centered in cell
            if(vAlign==null || "center".equals(vAlign)) {
                over.setX((wide - over.getWidth()) / 2);
                base.setX((wide - base.getWidth()) / 2);
                // case where alignement is flush with right margin.
            } else if("left".equals(vAlign) || vAlign==null) {
                over.setX(wide - over.getWidth());
                base.setX(wide - base.getWidth());
            }
        } else {
            // case to center on the cell
            if(vAlign==null || "center".equals(vAlign)) {
                over.setX((wide - over.getWidth()) / 2);
                base.setX((wide - base.getWidth()) / 2);
                // case where over is set flush with the right margin.
            } else if("right".equals(vAlign)) {
                over.setX(wide - over.getWidth());
                base.setX(wide - base.getWidth());
            }
        }
        // For example, over y 0, height 12 and pad 3 put base at y 15.
        base.setY(over.getY() + over.getHeight() + padSize);
    }

    @Override
    public final boolean isStretchy() {
        BoxGroup boxGroup = getBoxGroup();
        MathBox child = (MathBox)boxGroup.getChildren().get(0);
        return child.isStretchy();
    }

    @Override
    public final void setStretchSize(int size) {
        BoxGroup boxGroup = getBoxGroup();
        MathBox child = (MathBox)boxGroup.getChildren().get(0);
        // The non-child part of the box (content height minus child height) is taken off the request.
        // For example, 60 − (40 − 30) gives the child 50.
        child.setStretchSize(size - (boxGroup.getContentHeight() - child.getHeight()));
        setNeedsLayout(true);
    }

}
