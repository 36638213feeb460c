package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;
import syvobex.render.MathNode;

/**
 * A presentation MathML element inside content markup. It keeps the tag and attributes of the
 * node and is written out as it came in.
 */
public final class PresentationElement extends MathElement
{

    public PresentationElement(final MathNode mathNode, final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
        initFromNode(mathNode);
    }
}
