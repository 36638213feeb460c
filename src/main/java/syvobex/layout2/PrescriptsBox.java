package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;

/**
 * Box of mprescripts: the zero-size separator between the post- and the prescripts of
 * mmultiscripts (MultiscriptsLayout).
 */
public final class PrescriptsBox extends PlaceholderLayout
{
    public PrescriptsBox(final MathElement node, final MathBox parent) {
        super(node, parent);
    }
}
