package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Carry;

/**
 * Box holding the strike attributes of a notation element
 */
public final class CarryBox extends MathBox {

    //
    // Holds the notation
    //
    private Carry source = null;

    //
    // Holds the style attributes
    //
    private String color = null;
    private String strikeValue = null;
    private String strikeSizeValue = null;

    /**
     * Constructor
     *
     * @param element the notation element
     * @param parent the parent math element
     */
    public CarryBox(MathElement element, MathBox parent) {
        super(element, parent);
        // The context must be a Carry. Its text, kind and strike size fill color, strike kind
        // and thickness. A null leaves CarriesLayout's default in place.
        source = (Carry) getElement();
        color = source.getLocation();
        strikeValue = source.getCrossout();
        strikeSizeValue = source.getCarryThickness();
    }

    public final String getColor() {
        return color;
    }

    public final String getStrikeValue() {
        return strikeValue;
    }

    public final String getStrikeSizeValue() {
        return strikeSizeValue;
    }
}
