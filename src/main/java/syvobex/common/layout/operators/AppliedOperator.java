package syvobex.common.layout.operators;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.node2.ContentElement;

/**
 * Base of the layout nodes that write an applied operator and its arguments as presentation
 * MathML.
 */
public abstract class AppliedOperator extends ContentElement {
    public AppliedOperator(MathMLSettings settings) {
        super(settings);
    }
}
