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
import syvobex.layout.draw.SymmetricItem;

import java.util.List;

/**
 * This class abstracts the layout aspects for a Operator node.
 */
public final class OperatorLayout extends RowBox {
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
     * The base depth of the operator before the stretch.
     */
    private double baseDepth = 0d;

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
     * @see RowBox#layoutWithContext()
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
        Operator styledToken = (Operator)getMathContext();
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
     * @see RowBox#layoutChildren()
     */
    @Override
    public final void layoutChildren(){
        // Only children flagged as needing layout are laid out again. The superclass child layout
        // is not called.
        BoxGroup mfrBox = this.getBox();
        
        for(int i = 0; i < mfrBox.getChildren().size(); i++) {
            MathBox childBox = (MathBox) mfrBox.getChildren().get(i);
            if(childBox.isNeedsLayout()) {
                childBox.layoutSubtree();
            }
        }
    }
    
    /**
     * {@inheritDoc}
     *
     * @see RowBox#layoutContent()
     */
    @Override
    public final void layoutContent() {
        super.layoutContent();
        BoxGroup mfrBox = getBox();
        // Box and decorations shift together so drawn glyphs stay aligned with the children. Zero
        // or negative lspace shifts nothing.
        if(lspace > 0) {
            mfrBox.offsetHorizontal(lspace);
            mfrBox.offsetDecorationsX(lspace);
        }
    }
    
    //------------------------------------------
    // -- layout interface
    //------------------------------------------
    /**
     * {@inheritDoc}
     *
     * @see RowBox#computeWidth()
     */
    @Override
    public final void computeWidth() {
        super.computeWidth();
        BoxGroup mfrBox = getBox();
        // The right space is added on top of the indent computed by the superclass.
        mfrBox.setIndent(mfrBox.getIndent()+rspace);
    }
    
    /**
     * {@inheritDoc}
     *
     * @see RowBox#preLayout()
     */
    @Override
    public final void preLayout() {
        Operator styledToken = (Operator)getMathContext();
        BoxGroup mfrBox = getBox();
        String symbol = "";
        List children = getMathContext().getChildren();
        // With no text child the symbol stays empty. A first child that is not a TextNode throws
        // ClassCastException.
        if(children!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
        }
        
        // simple symbols outside display mode keep their own layout
        if(OperatorTable.isSimpleSymbol(symbol) && !styledToken.isLargeOp()) {
            mfrBox.setTopFromChild();
        } else {
            // Non-simple or display-mode operators get top and tail unset so later stretching can
            // place them.
            mfrBox.setTop(NodeFactory.UNSET_VALUE);
            mfrBox.setTail(NodeFactory.UNSET_VALUE);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see RowBox#postLayout()
     */
    @Override
    public final void postLayout() {
        // Metrics are captured only once, before any stretch changes the box. All later relative
        // factors therefore refer to the unstretched size.
        if(initialized) {
            return;
        }

        // collect minimum metrics for operator
        BoxGroup mfrBox = getBox();
        // The box width is what this class stores as baseHeight, and the indent as baseDepth.
        // stretchTo and setStretchSize scale from the first, stretchWidth from the second.
        baseHeight = mfrBox.getWidth();
        baseDepth = mfrBox.getIndent();
        initialized = true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @see RowBox#adjustStretchyChildren()
     */
    @Override
    public final void adjustStretchyChildren() {
        Operator styledToken = (Operator)getMathContext();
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
     * @see RowBox#adjustSpacing()
     */
    @Override
    public final void adjustSpacing() {
        Operator styledToken = (Operator)getMathContext();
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
                    // Without a unit it scales baseDepth; for example factor 2 with baseDepth 15
                    // asks for 30.
                    stretchWidth((int) factor);
                } else {
                    // get the factor
                    stretchWidth((int)(baseDepth*factor));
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
                    stretchWidth((int)(baseDepth*factor));
                }
            }
        }
    }
    
    @Override
    public final void finishLayout() {
        // if in rtl mode must flip
        if("rtl".equals(this.getDirection())) {
            BoxGroup mfrBox = this.getBox();

            // mirror a single symmetric glyph
            if(mfrBox.getChildren().size()==1) {
                MathBox child = (MathBox)mfrBox.getChildren().get(0);
                List decorations = child.getBox().getDecorations();
                if(decorations.size()==1) {
                    DrawItem item = (DrawItem)decorations.get(0);
                    if(item instanceof SymmetricItem) {
                        SymmetricItem sectionOut = (SymmetricItem)item;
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
     * @see RowBox#resetLayout()
     */
    @Override
    public final void resetLayout() {
        // Children are cleared only after a stretch has replaced the glyph. An unstretched
        // operator keeps its boxes.
        if(!stretched) {
            return;
        }
        // symbols are just regenerated
        BoxGroup mfrBox = getBox();
        mfrBox.getChildren().clear();
    }
    /**
     * {@inheritDoc}
     *
     * @see RowBox#stretchWidth(int)
     */
    @Override
    public final void stretchWidth(int size) {
        Operator styledToken = (Operator)getMathContext();
        BoxGroup mfrBox = getBox();
        
        String symbol = "";
        List children = null;
        if((children = getMathContext().getChildren())!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
            
            // replace multiple bars by their single-character entities
            if(symbol.equals("|||")) symbol = BorderStyle.encodeEntities("&#x2980;");
            else if(symbol.equals("||")) symbol = BorderStyle.encodeEntities("&#x2016;");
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
                if(size > factorAbsolute*baseDepth) {
                    size = (int)(factorAbsolute*baseDepth);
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
                if(size < factorAbsolute*baseDepth) {
                    size = (int)(factorAbsolute*baseDepth);
                }
            }
        }
        
        // test precondition to setup operator
        if(size == baseDepth) {
            return;
        }
        
        // Two pixels are reserved here and added back in the width and indent below, giving a 1 px
        // margin that matches the 1,1 origin of the LayoutRect.
        size-=2;
        mfrBox.getDecorations().clear();
        // the text box of the unstretched glyph would be painted under the stretched one
        mfrBox.getChildren().clear();
        // The multiplier is 0, so for a first stretch targetSize is baseDepth, or size when size
        // is smaller. For example, baseDepth 15 and size 40 give 38 after the margin, and the
        // target is 15.
        double targetSize = (size-baseDepth)*0.0d;
        double glyphSize = 0d;
        if(stretched) {
            // Once stretched, the glyph size is the current box width less its 2 pixel margin
            // instead of being looked up again.
            glyphSize = mfrBox.getWidth()-2;
        } else {
            targetSize = baseDepth + targetSize;
            if(baseDepth>size) {
                targetSize = size;
            }
            // a symbol no font draws (⏞, ⏟) has no width: its outline is sized by the font size
            if(baseDepth==0) {
                targetSize = styledToken.getStyle().getMathsize();
            }
            glyphSize = OperatorTable.getInverseGlyphWidth(symbol, targetSize);
        }
        
        // replace the decorations with the stretched glyph
        BorderStyle.paintDelimiter(mfrBox, symbol, new LayoutRect(1d,1d,
                                               (int)size,glyphSize),
                                               getMathContext().getStyle(),
                                               getDirection());
        mfrBox.setWidth((int)glyphSize+2);
        mfrBox.setIndent(size + 2);
        mfrBox.setTop(NodeFactory.UNSET_VALUE);
        mfrBox.setTail(NodeFactory.UNSET_VALUE);
        // The bottom is set to half the new width.
        mfrBox.setBottom(((int)glyphSize+2)/2);
        stretched = true;
        
    }

    /**
     * {@inheritDoc}
     *
     * @see RowBox#setStretchSize(int)
     */
    @Override
    public final void setStretchSize(int size) {
        Operator styledToken = (Operator)getMathContext();
        BoxGroup mfrBox = getBox();
        
        String symbol = "";
        List children = null;
        if((children = getMathContext().getChildren())!=null && children.size()>0) {
            TextNode text = (TextNode)children.get(0);
            symbol = text.getText();
            
            // replace multiple bars by their single-character entities
            if(symbol.equals("|||")) symbol = BorderStyle.encodeEntities("&#x2980;");
            else if(symbol.equals("||")) symbol = BorderStyle.encodeEntities("&#x2016;");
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
        mfrBox.getDecorations().clear();
        // the text box of the unstretched glyph would be painted under the stretched one
        mfrBox.getChildren().clear();
        // Only stretchRatio of the extra size goes into the glyph size. For example, baseHeight 20
        // and size 60 give 58 after the margin, and the target is 20 + 38 * 0.3 = 31.4.
        double targetSize = baseHeight + (size-baseHeight)*stretchRatio;
        // Shrinking uses the requested size directly rather than the ratio.
        if(baseHeight>size) {
            targetSize = size;
        }
        double glyphSize = OperatorTable.getGlyphWidth(symbol, targetSize);

        // replace the decorations with the stretched glyph
        BorderStyle.paintDelimiter(mfrBox, symbol, new LayoutRect(1d,1d,
                                               glyphSize,(int)size),
                                               getMathContext().getStyle(),
                                               getDirection());
        // Here size goes to width and the glyph size to indent, the opposite assignment from
        // stretchWidth.
        mfrBox.setWidth((int)size + 2);
        mfrBox.setIndent((int)glyphSize+2);
        mfrBox.setTop(NodeFactory.UNSET_VALUE);
        mfrBox.setTail(NodeFactory.UNSET_VALUE);
        mfrBox.setBottom(((int)size + 2)/2);
        stretched = true;
    }
    
    /**
     * {@inheritDoc}
     *
     * @see RowBox#isStretchy()
     */
    @Override
    public final boolean isStretchy() {
        Operator styledToken = (Operator)getMathContext();
        return styledToken.isStretchy();
    }

    /**
     * {@inheritDoc}
     *
     * @see RowBox#hasStretchyDescendant()
     */
    @Override
    public final boolean hasStretchyDescendant() {
        Operator styledToken = (Operator)getMathContext();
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
