package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.layout.NodeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This is used to layout the MSubSup, MSup, MSub, and MMultiscripts elements.
 * These are for superscripted subscripts, superscripts, subscripts and prescripts.
 */
public final class MultiscriptsLayout extends MathBox {
 
    /**
     * For all multiscript types.
     */
    private Multiscripts token = null;
    
    /**
     * The box containing layout info for this node.
     */
    private BoxGroup layoutBox = null;
    
    /**
     * The constructor casts the element to Multiscripts, so any other element type throws
     * ClassCastException here.
     */
    public MultiscriptsLayout(MathElement token, MathBox parent) {
        super(token, parent);
        this.token = ((Multiscripts)getElement());
        layoutBox = getBoxGroup();
    }
    
    /**
     * Child 0 is the base and the remaining children come in pairs. Pairs before a PrescriptsBox go
     * into the bX0/bY0 columns, which are placed after the base in ltr. Pairs after it go into
     * tX0/tY0, which are placed before the base in ltr. In rtl the two sides swap.
     */
    @Override
    public final void layoutContent() {
        List tX0 = new ArrayList();
        List tY0 = new ArrayList();
        List bX0 = new ArrayList();
        List bY0 = new ArrayList();
        
        String mSubShift = token.getSubscriptShift();
        String mSupShift = token.getSuperscriptShift();
        String mPreSupShift = token.getSuperscriptPosition();
        // The pre-subscript shift is read, but its value is discarded and plays no part in the
        // layout.
        token.getSubscriptPosition();
        
        List children;
        // With a null or empty child list nothing is positioned and shiftToTop is not called.
        if((children = layoutBox.getChildren())!=null && children.size()!=0) {
            
            MathBox base = (MathBox) children.get(0);
            //had to move, changes width
            placeOperator(base);
            
            // setup feature
            int preSups = 1;
            
            // start at 1 in order to skip first
            for(int i = 1; i < children.size() ; i++) {
                MathBox child = null;
                // After the first PrescriptsBox every later pair goes to the other side. A second
                // spacer changes nothing, because preSups only ever drops to 0.
                if((child = ((MathBox)children.get(i)) )instanceof PrescriptsBox) {
                    preSups = 0;
                } else {
                    
                    // must place one below the other for this,
                    // for mmulti script.
                    MathBox lhs = (MathBox) children.get(i);
                    // The ++i consumes the partner of lhs. An unpaired last child makes get throw
                    // IndexOutOfBoundsException.
                    MathBox rhs = (MathBox) children.get(++i);
                    
                    if(preSups == 1){
                        if("rtl".equals(getDirection())) {
                            // In rtl each pair is inserted at index 0, which reverses document
                            // order so the columns run right to left.
                            tX0.add(0,lhs);
                            tY0.add(0,rhs);
                        } else {
                            bX0.add(lhs);
                            bY0.add(rhs);
                        }
                    } else {
                        if("rtl".equals(getDirection())) {
                            bX0.add(0,lhs);
                            bY0.add(0,rhs);
                        } else {
                            tX0.add(lhs);
                            tY0.add(rhs);
                        }
                    }
                }
            }

            // sWidth is the running x of the next column. For example, a column with boxes 5 and 8
            // wide spans x 0 to 8, and a base 20 wide placed next ends at 28.
            int sWidth =0;
            
            for(int i=0; i < tY0.size(); i++){
    
                // reposition columns
                MathBox temp0X = (MathBox) tY0.get(i);
                // tX0 and tY0 are always filled together, so they have equal sizes and get(i) is
                // valid for both.
                MathBox temp0Y = (MathBox) tX0.get(i);
                
                temp0X.setX(sWidth);
                temp0Y.setX(sWidth);
                
                // advance by the wider of the two boxes in the column
                if(temp0Y.getWidth()>temp0X.getWidth()) {
                    sWidth+= temp0Y.getWidth(); 
                }else {
                    sWidth+= temp0X.getWidth(); 
                }

            }
            
            // The base starts right after the columns in front of it. The columns from bX0/bY0
            // follow it.
            base.setX(sWidth);
            sWidth+=base.getWidth();
            
            // columns after the base
            for(int k=0; k < bY0.size(); k++){
                // reposition columns
                MathBox temp1X = (MathBox) bY0.get(k);
                MathBox temp1Y = (MathBox) bX0.get(k);
                
                temp1X.setX(sWidth);
                temp1Y.setX(sWidth);
                
                // advance by the wider of the two boxes in the column
                sWidth+= temp1X.getWidth() > temp1Y.getWidth()?
                                temp1X.getWidth(): temp1Y.getWidth();
            }
    
            // refPoint for item set is dependant on the height
            // of the base box
            int refPoint;
    
            // place the boxes of tY0 relative to the ascent of the base
            for(int s=0; s < tY0.size(); s++) {
                MathBox temp1X = (MathBox) tY0.get(s);
                
                // STEP is a quarter of the pre-superscript shift, resolved against this box's own
                // height. For example, a shift that resolves to 20 gives STEP 5.
                int STEP=(int)(LengthUnits.convertLength(
                    mPreSupShift,temp1X.getHeight())*.25);
                
                // For example, base ascent 30, axis y 10, sub shift 4 and STEP 5 give y = 21.
                // Unlike the tX0 boxes, this y does not include base.getY().
                refPoint = base.getAscent()-temp1X.getAxisY()
                                    -(int)LengthUnits.convertLength(mSubShift,
                                        temp1X.getElement()
                                        .getStyle()
                                        .getMathsize())
                                        +STEP;
                
                temp1X.setY(refPoint);
            }
    
            // place the boxes of tX0 relative to the baseline of the base
            for(int k=0; k< tX0.size(); k++){
                MathBox temp1Y = (MathBox) tX0.get(k);
                int mSupShiftAmt = (int)LengthUnits.convertLength(
                                                    mSupShift,temp1Y
                                                    .getElement()
                                                    .getStyle()
                                                    .getMathsize());
    
                // When the base has no baselineY, its full height stands in for it.
                if(base.getBaselineY()!=NodeFactory.UNSET_VALUE) {
                    refPoint = base.getY()+base.getBaselineY()
                                            -temp1Y.getAxisY()
                                            +mSupShiftAmt;
                } else {
                    refPoint = base.getY()+base.getHeight()
                                            -temp1Y.getAxisY()
                                            +mSupShiftAmt;
                }
                temp1Y.setY(refPoint);
            }
            
            // place the boxes of bY0 relative to the ascent of the base
            for(int s=0; s < bY0.size(); s++) {
                MathBox temp1X = (MathBox) bY0.get(s);
                
                int STEP2=(int)(LengthUnits.convertLength(
                    mPreSupShift,temp1X.getHeight())*.25);
    
                refPoint = base.getAscent()-temp1X.getAxisY()
                                    -(int)LengthUnits.convertLength(mSubShift,
                                        temp1X.getElement()
                                        .getStyle()
                                        .getMathsize())
                                        +STEP2;
                
                temp1X.setY(refPoint);
    
            }
            
            // place the boxes of bX0 relative to the baseline of the base
            for(int k=0; k< bX0.size(); k++){
                MathBox temp1Y = (MathBox) bX0.get(k);
                
                if(base.getBaselineY() != NodeFactory.UNSET_VALUE) {
                    refPoint = base.getY()+base.getBaselineY()
                                        -temp1Y.getAxisY()
                                        +((int)LengthUnits.convertLength(mSupShift,
                                            temp1Y.getElement().
                                            getStyle().getMathsize()));
                } else {
                    refPoint = base.getY()+base.getHeight()
                                        -temp1Y.getAxisY()
                                        +((int)LengthUnits.convertLength(mSupShift,
                                            temp1Y.getElement().
                                            getStyle().getMathsize()));
                }
                temp1Y.setY(refPoint);
            }
            
            // kill spacing: split any overlap of a column's two boxes evenly
            for(int i=0; i < bY0.size(); i++){
                
                MathBox tempX = (MathBox) bY0.get(i);
                MathBox tempY = (MathBox) bX0.get(i);
                
    
                // This runs only after every box has its y. If the first box's bottom (y + height)
                // passes the second box's y, the overlap is split. For example, y 10, height 20
                // and y 24 give delta 6, so the first box moves to 7 and the second to 27. With an
                // odd delta the integer halves leave 1 px.
                if((tempX.getY()+tempX.getHeight())>(tempY.getY())){
                    int deltaAmt = (tempX.getY()+tempX.getHeight())-(tempY.getY());
                    tempX.setY(tempX.getY()-deltaAmt/2);
                    tempY.setY(tempY.getY()+deltaAmt/2);
    
                }
    
            }
    
            // kill spacing
            for(int i=0; i < tY0.size(); i++){
                
                MathBox tempX = (MathBox) tY0.get(i);
                MathBox tempY = (MathBox) tX0.get(i);
    
                if((tempX.getY()+tempX.getHeight())>(tempY.getY())) {
                    
                    int deltaAmt = (tempX.getY()+tempX.getHeight())-(tempY.getY());
                    tempX.setY(tempX.getY()-deltaAmt/2);
                    tempY.setY(tempY.getY()+deltaAmt/2);
                }
            }
    
            // Bounds are recomputed last so the group encloses the final child positions.
            layoutBox.shiftToTop();
        }
    }
    
    @Override
    public final void preLayout() {
        // This requires at least one child, because get(0) throws on an empty list.
        MathBox base = (MathBox) layoutBox.getChildren().get(0);
        if(base.getBaselineY()!=NodeFactory.UNSET_VALUE) {
            // baseline needs to be set by axis y, since
            // this overrides the baseline of the box
            layoutBox.setBaseline(base.getY()+base.getBaselineY());
            // With a base baseline, tail equals the baseline. Otherwise tail falls back to the content height.
            layoutBox.setTail(layoutBox.getBaseline());
        } else {
            layoutBox.setTail(layoutBox.getContentHeight());
        }
    }
    
    @Override
    public final void centerVertically() {
        // center vertically
        super.centerVertically();
        // This runs after super.centerVertically() so that the base's axis y overrides
        // whatever axis the superclass set.
        MathBox base = (MathBox) layoutBox.getChildren().get(0);
        
        if( base.getAxisY()!=NodeFactory.UNSET_VALUE) {
            layoutBox.setAxis(base.getY()+base.getAxisY());
        }
    }
    
    @Override
    public final void alignBaseline() {
        // This is the same tail rule as preLayout, keyed on this box's own baseline instead of the
        // base's baselineY.
        if(layoutBox.getBaseline()!=NodeFactory.UNSET_VALUE) {
            layoutBox.setTail(layoutBox.getBaseline());
        } else {
            layoutBox.setTail(layoutBox.getContentHeight());
        }
    }
    
    @Override
    public final boolean isStretchy(){
        // Stretchiness is taken from the base, child 0, alone. The scripts are ignored.
        MathBox base = (MathBox) layoutBox.getChildren().get(0);
        return base.isStretchy();
    }
    
    
}
