/*
 * Abstract base for the content elements; it only passes the settings to MathElement.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

/**
 * Base of the content MathML elements.
 */
public abstract class ContentElement extends MathElement
{

    public ContentElement(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }
}
