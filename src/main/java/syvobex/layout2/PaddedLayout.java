package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.layout.NodeFactory;

/**
 * This class provides layout behavior for the PADDED element.
 */
public final class PaddedLayout extends LineLayout {
    //------------------------------------------
    // -- data members
    //------------------------------------------
    /**
     * The padded element being laid out.
     */
    private PaddedNode paddedToken;
    
    //------------------------------------------
    // -- ctor
    //------------------------------------------
    public PaddedLayout(MathElement token, MathBox parent) {
        super(token, parent);
        paddedToken = (PaddedNode) getElement();
    }
    
    //------------------------------------------
    // -- layout behavior
    //------------------------------------------
    /**
     * {@inheritDoc}
     *
     * @see LineLayout#finishLayout()
     */
    @Override
    public final void finishLayout() {
        BoxGroup boxGroup = getBoxGroup();
        
        int oLeftPos = boxGroup.getContentWidth();
        // Content without a baseline is measured from its axis instead.
        boolean noBaseline = boxGroup.getBaseline() == NodeFactory.UNSET_VALUE;
        int oTopPos = noBaseline ? boxGroup.getAxis() : boxGroup.getBaseline();
        // The original height is the part of the content height below that line.
        int oHeight = boxGroup.getContentHeight()-oTopPos;
        
        int delta = 0;
        int topPos = oTopPos;
        int heightPos = oHeight;
        int leftOffset = 0;
        int bottomOffset = 0;
        
        // parse values of the attributes in their respective coordinate systems.
        // compute left position
        if(paddedToken.getWidth() != null) {
            delta = resolveLength(paddedToken.getWidth(),
                oTopPos, oLeftPos, oHeight, oLeftPos, false);
            // The content width is applied immediately. Top and height are held until both are known.
            boxGroup.setContentWidth(delta);
        }
        
        // compute top position
        if (paddedToken.getHeight() != null) {
            delta = resolveLength(paddedToken.getHeight(),
                oTopPos, oLeftPos, oHeight, oTopPos, false);
            topPos = delta;
        }
        
        // compute height
        if (paddedToken.getDepth() != null) {
            delta = resolveLength(paddedToken.getDepth(),
                oTopPos, oLeftPos, oHeight, oHeight, false);
            heightPos = delta;
        }
        
        // left offset
        if(paddedToken.getLspace() != null) {
            delta = resolveLength(paddedToken.getLspace(),
                oTopPos, oLeftPos, oHeight, 0, true);
            leftOffset = delta;
        }
        
        // bottom offset
        if(paddedToken.getVoffset() != null) {
            delta = resolveLength(paddedToken.getVoffset(),
                oTopPos, oLeftPos, oHeight, 0, true);
            bottomOffset = delta;
        }
        
        // set the new height
        boxGroup.setContentHeight(topPos+heightPos);
        
        // set the vertical position with the offset
        boxGroup.offsetVertical(topPos - oTopPos-bottomOffset);
        
        // finally set the new baseline position (the axis when there is no baseline)
        if (noBaseline) {
            boxGroup.setAxis(topPos);
        } else {
            boxGroup.setBaseline(topPos);
        }
        
        // set the horizontal offset
        boxGroup.offsetHorizontal(leftOffset);
    }
    
    /**
     * This method parses a length expression, which can be:<BR>
     * 1) &lt;unsigned_number&gt;<BR>
     * 2) + &lt;unsigned_number&gt;<BR>
     * 3) - &lt;unsigned_number&gt;<BR>
     * 4) % &lt;unsigned_number&gt;<BR>
     * 5) &lt;name&gt; [+|-] &lt;unsigned_number&gt;<BR>
     * 6) &lt;name&gt; [+|-] % &lt;unsigned_number&gt;<BR>
     * name can be height, depth, width.
     *
     * @param value The length expression (can be an attribute
     * directly).
     * @param top The "top" of the box.
     * @param left The "left" of the box.
     * @param height The "height" of the box.
     * @param defaultValue The expression default value, which is used if
     * no value is set.
     * @param isOffset A flag which tells whether the expression is used to
     * compute an offset (left or bottom) or not. If it is not an offset and
     * the result is negative then it is set to the minimum (0).
     * @return The new value parsed from the initial expression and the
     * default value.
     */
    private int resolveLength(String value, int top, int left, int height,
        int defaultValue, boolean isOffset) {
        if (value.length() == 0) {
            return defaultValue;
        }
        
        int c = 0;
        // A sign makes the value relative to defaultValue. For example, default 12 with a resolved
        // 15 gives 27 for '+' and -3 for '-'.
        if (value.charAt(0) == '+') {
            c = 1;
            defaultValue = defaultValue + resolveUnit(value.substring(c,
                value.length()), top, left, height, defaultValue);
        } else if (value.charAt(0) == '-') {
            c = 1;
            defaultValue = defaultValue - resolveUnit(value.substring(c,
                value.length()), top, left, height, defaultValue);
            
            // Non-offset results are clamped to 0. Offsets may stay negative.
            if (!isOffset){
                if(defaultValue<0){
                    defaultValue = 0;
                }
                
            }
        } else {
            defaultValue = resolveUnit(value, top, left, height, defaultValue);
            if (!isOffset){
                if(defaultValue<0){
                    defaultValue = 0;
                }
            }
        }
        
        return defaultValue;
    }
    
    /**
     * This parses the string to process relative units as well as unit
     * lengths expressed in a variety of measurements.
     */
    private int resolveUnit(String value, int top, int left, int height,
        int defaultValue){
        // Width, height and depth switch the base to left, top and height respectively, and the
        // keyword is cut off the number; a bare keyword leaves an empty remainder.
        if(value.indexOf("width")>=0){
            defaultValue = left;
            value = value.substring(0,value.indexOf("width"));
        } else if(value.indexOf("height")>=0){
            defaultValue = top;
            value = value.substring(0,value.indexOf("height"));
            
        } else if(value.indexOf("depth")>=0){
            defaultValue = height;
            value = value.substring(0,value.indexOf("depth"));
            
        } else if(value.indexOf("em")>0){
            // Em and ex both use the math size as the base and are left in the string for the
            // converter.
            defaultValue = (int)paddedToken.getStyle().getMathsize();
        } else if(value.indexOf("ex")>0){
            defaultValue = (int)paddedToken.getStyle().getMathsize();
        }
        
        String percent = BorderStyle.trimTrailing(BorderStyle.trimLeading(value));
        // An empty remainder means the full base, written as 100%.
        if(percent.length()==0){
            percent = "100%";
        }
        defaultValue = (int)LengthUnits.convertLength(percent, defaultValue);
        return defaultValue;
    }
}
