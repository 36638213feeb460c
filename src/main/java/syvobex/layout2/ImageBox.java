/*
 * Shows an image glyph as a single drawn item with no child boxes. Its width and height come from
 * the width and height attributes converted against the math size, and a missing one is filled
 * from the aspect ratio of the image returned by FontManager. The content size equals the image
 * size, and the item is drawn only when both sides end up positive.
 */
package syvobex.layout2;

import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Glyph;
import syvobex.layout.draw.ImageItem;
import syvobex.render.FontManager;

import java.awt.image.BufferedImage;

public final class ImageBox extends MathBox
{
    /**
     * One ImageItem per box, created in the constructor and sized by layoutWithContext.
     */
    private ImageItem image;
    
    public ImageBox(final MathElement mathElement, final MathBox parent) {
        super(mathElement, parent);
        this.image = new ImageItem();
    }
    
    @Override
    public final void layoutWithContext() {
        final Glyph operator = (Glyph)this.getElement();
        final BoxGroup box = this.getBoxGroup();
        this.image.setSource(operator.getSrc());
        if (operator.getValign() != null) {
            LengthUnits.convertLength(operator.getValign(), operator.getStyle().getMathsize());
        }
        if (operator.getHeight() != null) {
            this.image.setHeight((int)LengthUnits.convertLength(operator.getHeight(), operator.getStyle().getMathsize()));
        }
        if (operator.getWidth() != null) {
            this.image.setWidth((int)LengthUnits.convertLength(operator.getWidth(), operator.getStyle().getMathsize()));
        }
        if (operator.getHeight() == null || operator.getWidth() == null) {
            final ImageItem image;
            final BufferedImage glyphImage;
            // When no image is returned, the sizes stay as the attributes left them.
            if ((glyphImage = FontManager.getGlyphImage((image = this.image).getSource())) != null) {
                // With only the width given, the height keeps the image's proportions, so a 100 by
                // 50 image drawn 40 wide gets height 20. Only a height works the same way; with
                // neither, the natural size is used, and with both, the sizes are left as they
                // are.
                if (image.getWidth() > 0 && image.getHeight() == 0) {
                    image.setHeight((int)(glyphImage.getHeight() * ((image.getWidth() + 0.0) / glyphImage.getWidth())));
                }
                else if (image.getHeight() > 0 && image.getWidth() == 0) {
                    image.setWidth((int)(glyphImage.getWidth() * ((image.getHeight() + 0.0) / glyphImage.getHeight())));
                }
                else if (image.getWidth() == 0 && image.getHeight() == 0) {
                    image.setHeight(glyphImage.getHeight());
                    image.setWidth(glyphImage.getWidth());
                }
            }
        }
        if (this.image.getWidth() > 0 && this.image.getHeight() > 0) {
            box.getDecorations().add(this.image);
        }
    }
    
    /**
     * No child boxes are laid out; the image is the only content.
     */
    @Override
    public final void layoutChildren() {
    }
    
    @Override
    public final void layoutContent() {
    }
    
    @Override
    public final void computeWidth() {
        // The content width holds the image width, and computeHeight stores the image height as
        // the content height.
        this.getBoxGroup().setContentWidth(this.image.getWidth());
    }
    
    @Override
    public final void computeHeight() {
        this.getBoxGroup().setContentHeight(this.image.getHeight());
    }
    
    @Override
    public final void preLayout() {
        final Glyph operator = (Glyph)this.getElement();
        // The baseline is the image height plus the fence length, converted against that height.
        this.getBoxGroup().setBaseline(this.image.getHeight() + (int)LengthUnits.convertLength(operator.getValign(), this.image.getHeight()));
    }
    
    @Override
    public final String toString() {
        return "";
    }
}
