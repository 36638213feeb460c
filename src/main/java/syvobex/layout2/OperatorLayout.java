package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.entity.OperatorTable;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.TextNode;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.DrawItem;
import syvobex.layout.draw.LayoutRect;
import syvobex.layout.draw.TextItem;

import java.util.List;

/**
 * This class abstracts the layout aspects for a Operator node.
 */
public final class OperatorLayout extends TokenBox {
    //------------------------------------------
    // -- feature data members
    //------------------------------------------
    /**
     * The left space of the operator.
     */
    private int lspace = 0;
    
    /**
     * The right space of the operator.
     */
    private int rspace = 0;
    
    /**
     * A flag to mark the stretchiness.
     */
    private boolean stretched = false;
    
    /**
     * A flag to mark whether the operator is fixed size.
     */
    private boolean fixed = false;
    
    /**
     * This denotes the proportion of the generic box glyph which
     * is stretchable.
     */
    private double stretchRatio = 3.0d/10.0d;

    /**
     * The scale of the operator.
     */
    private double scale = 0d;
    
    /**
     * The initial size of the operator before stretch.
     */
    private double baseHeight = 0d;

    /**
     * The base width of the operator before the stretch.
     */
    private double baseWidth = 0d;

    /**
     * A flag to mark whether initialization has been conducted.
     */
    private boolean initialized = false;
    
    //------------------------------------------
    // -- ctor
    //------------------------------------------
    public OperatorLayout(MathElement token, MathBox parent) {
        // Lspace and rspace stay 0 until layoutWithContext runs.
        super(token, parent);
    }
    
    //------------------------------------------
    // -- layout behavior
    //------------------------------------------
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#layoutWithContext()
     */
    @Override
    public final void layoutWithContext() {
        // The superclass runs first, then both spaces are re-read on every call. In rtl the
        // width-pixels value becomes rspace instead of lspace.
        super.layoutWithContext();
        readSpacing();
    }

    /**
     * Reads lspace and rspace for the operator's current form (the root sets the form later).
     */
    public final void readSpacing() {
        Operator styledToken = (Operator)getElement();
        // the spaces swap sides for right-to-left text
        if("rtl".equals(getDirection())) {
            rspace = styledToken.getLspacePixels();
            lspace = styledToken.getRspacePixels();
        } else {
            lspace = styledToken.getLspacePixels();
            rspace = styledToken.getRspacePixels();
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#layoutChildren()
     */
    @Override
    public final void layoutChildren(){
        // Only children flagged as needing layout are laid out again. The superclass child layout
        // is not called.
        BoxGroup boxGroup = this.getBoxGroup();
        
        for(int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox childBox = (MathBox) boxGroup.getChildren().get(i);
            if(childBox.isNeedsLayout()) {
                childBox.layoutSubtree();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#layoutContent()
     */
    @Override
    public final void layoutContent() {
        super.layoutContent();
        BoxGroup boxGroup = getBoxGroup();
        // Box and decorations shift together so drawn glyphs stay aligned with the children. Zero
        // or negative lspace shifts nothing.
        if(lspace > 0) {
            boxGroup.offsetHorizontal(lspace);
            boxGroup.offsetDecorationsX(lspace);
        }
    }
    
    //------------------------------------------
    // -- layout interface
    //------------------------------------------
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#computeWidth()
     */
    @Override
    public final void computeWidth() {
        super.computeWidth();
        BoxGroup boxGroup = getBoxGroup();
        // The right space is added on top of the content width computed by the superclass.
        boxGroup.setContentWidth(boxGroup.getContentWidth()+rspace);
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#preLayout()
     */
    @Override
    public final void preLayout() {
        Operator styledToken = (Operator)getElement();
        BoxGroup boxGroup = getBoxGroup();
        String symbol = "";
        List children = getElement().getChildren();
        // With no text child the symbol stays empty. A first child that is not a TextNode throws
        // ClassCastException.
        if(children!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
        }
        
        // simple symbols outside display mode keep their own layout
        if(OperatorTable.isSimpleSymbol(symbol) && !styledToken.isLargeOp()) {
            boxGroup.setBaselineFromChild();
        } else {
            // Non-simple or display-mode operators get baseline and tail unset so later stretching can
            // place them.
            boxGroup.setBaseline(NodeFactory.UNSET_VALUE);
            boxGroup.setTail(NodeFactory.UNSET_VALUE);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see TokenBox#postLayout()
     */
    @Override
    public final void postLayout() {
        // Metrics are captured only once, before any stretch changes the box. All later relative
        // factors therefore refer to the unstretched size.
        if(initialized) {
            return;
        }

        // collect minimum metrics for operator
        BoxGroup boxGroup = getBoxGroup();
        // The content height is what this class stores as baseHeight, and the content width as baseWidth.
        // stretchTo and setStretchSize scale from the first, stretchWidth from the second.
        baseHeight = boxGroup.getContentHeight();
        baseWidth = boxGroup.getContentWidth();
        initialized = true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#adjustStretchyChildren()
     */
    @Override
    public final void adjustStretchyChildren() {
        Operator styledToken = (Operator)getElement();
        if(!styledToken.isStretchy()) {
            return;
        }
        
        // Movablelimits only enlarges (factor > 1) and largeop only shrinks (factor < 1). A
        // largeop of "infinity" is skipped. A value with a length unit is an absolute pixel size,
        // not a ratio.
        String mLimits = styledToken.getMinSize();
        String lOperator = styledToken.getMaxSize();

        double factor = 0d;
        // whether the limit is given with a length unit
        boolean horiz = false;

        // size operator larger
        if(mLimits!=null) {
            horiz = LengthUnits.hasLengthUnit(mLimits);
            factor = LengthUnits.convertLength(mLimits, 1d);
            if(factor>1.0d) {
                stretchTo(factor, horiz);
            }
        }
        // normalize operator
        if(lOperator!=null && !"infinity".equals(lOperator)) {
            horiz = LengthUnits.hasLengthUnit(lOperator);
            factor = LengthUnits.convertLength(lOperator, 1d);

            if(factor<1.0d) {
                stretchTo(factor, horiz);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#adjustSpacing()
     */
    @Override
    public final void adjustSpacing() {
        Operator styledToken = (Operator)getElement();
        if(!styledToken.isSymmetric()) {
            return;
        }

        String mLimits = styledToken.getMinSize();
        String lOperator = styledToken.getMaxSize();

        double factor = 0d;
        boolean horiz = false;

        if(mLimits!=null) {
            horiz = LengthUnits.hasLengthUnit(mLimits);
            factor = LengthUnits.convertLength(mLimits, 1d);
            if(factor>1.0d) {
                if(horiz) {
                    // For a value with a unit the converted length is the target size itself.
                    // Without a unit it scales baseWidth; for example factor 2 with baseWidth 15
                    // asks for 30.
                    stretchWidth((int) factor);
                } else {
                    // get the factor
                    stretchWidth((int)(baseWidth*factor));
                }
            }
        }
        // normalize operator
        if(lOperator!=null && !"infinity".equals(lOperator)) {
            horiz = LengthUnits.hasLengthUnit(lOperator);
            factor = LengthUnits.convertLength(lOperator, 1d);

            if(factor<1.0d) {
                // normalize the size of the stretchable object
                if(horiz) {
                    stretchWidth((int) factor);
                } else {
                    // choose factor wrt. base depth
                    stretchWidth((int)(baseWidth*factor));
                }
            }
        }
    }
    
    @Override
    public final void finishLayout() {
        // if in rtl mode must flip
        if("rtl".equals(this.getDirection())) {
            BoxGroup boxGroup = this.getBoxGroup();

            // mirror a single symmetric glyph
            if(boxGroup.getChildren().size()==1) {
                MathBox child = (MathBox)boxGroup.getChildren().get(0);
                List decorations = child.getBoxGroup().getDecorations();
                if(decorations.size()==1) {
                    DrawItem item = (DrawItem)decorations.get(0);
                    if(item instanceof TextItem) {
                        TextItem sectionOut = (TextItem)item;
                        sectionOut.setMirrored(true);
                    }
                }
            }
        }
    }
    //------------------------------------------
    // -- operator stretching behavior
    //------------------------------------------
    /**
     * Stretches to a pixel size when the factor has a length unit,
     * otherwise to the factor times the base height.
     */
    private void stretchTo(double factor, boolean horiz) {
        // stretch the height
        int newSize = (int) (baseHeight*factor);
        // For example, factor 1.5 with baseHeight 20 gives 30 when there is no unit. With a unit
        // the factor is passed through as pixels.
        if (horiz) {
            setStretchSize((int)factor);
        } else {
            setStretchSize(newSize);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see TokenBox#resetLayout()
     */
    @Override
    public final void resetLayout() {
        // Children are cleared only after a stretch has replaced the glyph. An unstretched
        // operator keeps its boxes.
        if(!stretched) {
            return;
        }
        // symbols are just regenerated
        BoxGroup boxGroup = getBoxGroup();
        boxGroup.getChildren().clear();
    }
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#stretchWidth(int)
     */
    @Override
    public final void stretchWidth(int size) {
        Operator styledToken = (Operator)getElement();
        BoxGroup boxGroup = getBoxGroup();
        
        String symbol = "";
        List children = null;
        if((children = getElement().getChildren())!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
            
            // replace multiple bars by their single-character entities
            if(symbol.equals("|||")) symbol = BorderStyle.decodeAndNormalize("&#x2980;");
            else if(symbol.equals("||")) symbol = BorderStyle.decodeAndNormalize("&#x2016;");
            if(!OperatorTable.isHorizontalGlyph(symbol)) {
                return;
            }
        } else {
            return;
        }
        
        // gather limit information
        String limit = null;
        
        // upper limit
        if((limit = styledToken.getMaxSize()) !=null
            && !"infinity".equals(limit)) {
            
            // Largeop caps the requested size and movablelimits then sets a floor. Because the
            // floor is applied second, it wins when the two conflict.
            boolean horiz = LengthUnits.hasLengthUnit(limit);
            double factorAbsolute = LengthUnits.convertLength(limit, 1d);
            //compare factor with size request
            if(horiz) {
                // make explicit limits in pixels
                if(size > factorAbsolute) {
                    size = (int)factorAbsolute;
                }
            } else {
                // make limits ratio of base depth
                if(size > factorAbsolute*baseWidth) {
                    size = (int)(factorAbsolute*baseWidth);
                }
            }
        }
        // lower limit
        if((limit = styledToken.getMinSize()) !=null) {
            boolean horiz = LengthUnits.hasLengthUnit(limit);
            double factorAbsolute = LengthUnits.convertLength(limit, 1d);
            //compare factor with size request
            if(horiz) {
                // make explicit limits in pixels
                if(size < factorAbsolute) {
                    size = (int)factorAbsolute;
                }
            } else {
                // make limits ratio of base depth
                if(size < factorAbsolute*baseWidth) {
                    size = (int)(factorAbsolute*baseWidth);
                }
            }
        }
        
        // test precondition to setup operator
        if(size == baseWidth) {
            return;
        }
        
        // Two pixels are reserved here and added back in the content height and width below, giving a 1 px
        // margin that matches the 1,1 origin of the LayoutRect.
        size-=2;
        boxGroup.getDecorations().clear();
        // the text box of the unstretched glyph would be painted under the stretched one
        boxGroup.getChildren().clear();
        // The multiplier is 0, so for a first stretch targetSize is baseWidth, or size when size
        // is smaller. For example, baseWidth 15 and size 40 give 38 after the margin, and the
        // target is 15.
        double targetSize = (size-baseWidth)*0.0d;
        double glyphSize = 0d;
        if(stretched) {
            // Once stretched, the glyph size is the current content height less its 2 pixel margin
            // instead of being looked up again.
            glyphSize = boxGroup.getContentHeight()-2;
        } else {
            targetSize = baseWidth + targetSize;
            if(baseWidth>size) {
                targetSize = size;
            }
            // a symbol no font draws (⏞, ⏟) has no width: its outline is sized by the font size
            if(baseWidth==0) {
                targetSize = styledToken.getStyle().getMathsize();
            }
            glyphSize = OperatorTable.getInverseGlyphWidth(symbol, targetSize);
        }
        
        // replace the decorations with the stretched glyph
        BorderStyle.paintDelimiter(boxGroup, symbol, new LayoutRect(1d,1d,
                                               size,glyphSize),
                                               getElement().getStyle(),
                                               getDirection());
        boxGroup.setContentHeight((int)glyphSize+2);
        boxGroup.setContentWidth(size + 2);
        boxGroup.setBaseline(NodeFactory.UNSET_VALUE);
        boxGroup.setTail(NodeFactory.UNSET_VALUE);
        // The axis is set to half the new width.
        boxGroup.setAxis(((int)glyphSize+2)/2);
        stretched = true;
        
    }

    /**
     * {@inheritDoc}
     *
     * @see TokenBox#setStretchSize(int)
     */
    @Override
    public final void setStretchSize(int size) {
        Operator styledToken = (Operator)getElement();
        BoxGroup boxGroup = getBoxGroup();
        
        String symbol = "";
        List children = null;
        if((children = getElement().getChildren())!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
            
            // replace multiple bars by their single-character entities
            if(symbol.equals("|||")) symbol = BorderStyle.decodeAndNormalize("&#x2980;");
            else if(symbol.equals("||")) symbol = BorderStyle.decodeAndNormalize("&#x2016;");
            if(!OperatorTable.isVerticalGlyph(symbol)) {
                return;
            }
        } else {
            return;
        }
        
        // gather limit information
        String limit = null;
        
        // upper limit
        if((limit = styledToken.getMaxSize()) !=null
        && !"infinity".equals(limit)) {
            
            boolean horiz = LengthUnits.hasLengthUnit(limit);
            double factorAbsolute = LengthUnits.convertLength(limit, 1d);
            //compare factor with size request
            if(horiz) {
            	// make explicit limits in pixels
            	if(size > factorAbsolute) {
            		size = (int)factorAbsolute;
            	}
            } else {
                // a relative limit of 1 keeps the original size
                if(factorAbsolute==1.0d) {
                    return;
                }
            	// make limits ratio of base height
            	if(size > factorAbsolute*baseHeight) {
            		size = (int)(factorAbsolute*baseHeight);
            	}
            }
        }
        // lower limit
        if((limit = styledToken.getMinSize()) !=null) {
            boolean horiz = LengthUnits.hasLengthUnit(limit);
            double factorAbsolute = LengthUnits.convertLength(limit, 1d);
            //compare factor with size request
            if(horiz) {
                // make explicit limits in pixels
                if(size < factorAbsolute) {
                    size = (int)factorAbsolute;
                }
            } else {
                // make limits ratio of base height
                if(size < factorAbsolute*baseHeight) {
                    size = (int)(factorAbsolute*baseHeight);
                }
            }
        }
        if(size == baseHeight) {
            return;
        }
        size-= 2;
        boxGroup.getDecorations().clear();
        // the text box of the unstretched glyph would be painted under the stretched one
        boxGroup.getChildren().clear();
        // Only stretchRatio of the extra size goes into the glyph size. For example, baseHeight 20
        // and size 60 give 58 after the margin, and the target is 20 + 38 * 0.3 = 31.4.
        double targetSize = baseHeight + (size-baseHeight)*stretchRatio;
        // Shrinking uses the requested size directly rather than the ratio.
        if(baseHeight>size) {
            targetSize = size;
        }
        double glyphSize = OperatorTable.getGlyphWidth(symbol, targetSize);

        // replace the decorations with the stretched glyph
        BorderStyle.paintDelimiter(boxGroup, symbol, new LayoutRect(1d,1d,
                                               glyphSize,size),
                                               getElement().getStyle(),
                                               getDirection());
        // Here size goes to content height and the glyph size to content width, the opposite
        // assignment from stretchWidth.
        boxGroup.setContentHeight(size + 2);
        boxGroup.setContentWidth((int)glyphSize+2);
        boxGroup.setBaseline(NodeFactory.UNSET_VALUE);
        boxGroup.setTail(NodeFactory.UNSET_VALUE);
        boxGroup.setAxis((size + 2)/2);
        stretched = true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @see TokenBox#isStretchy()
     */
    @Override
    public final boolean isStretchy() {
        Operator styledToken = (Operator)getElement();
        return styledToken.isStretchy();
    }

    /**
     * {@inheritDoc}
     *
     * @see TokenBox#hasStretchyDescendant()
     */
    @Override
    public final boolean hasStretchyDescendant() {
        Operator styledToken = (Operator)getElement();
        // Descendant stretchiness is reported as the element's symmetric flag.
        return styledToken.isSymmetric();
    }

    //------------------------------------------------
    // getters and setters
    //------------------------------------------------
    /**
     * Gets the left side white space.
     */
    public final int getLspace() {
        return lspace;
    }

    /**
     * Sets the left side white space.
     */
    public final void setLspace(int lspace) {
        this.lspace = lspace;
    }

    /**
     * Gets the right side white space.
     */
    public final int getRspace() {
        return rspace;
    }

    /**
     * Sets the right side white space.
     */
    public final void setRspace(int rspace) {
        this.rspace = rspace;
    }

}
