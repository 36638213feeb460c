/*
 * Marks an annotation-xml element and keeps its encoding attribute, which Semantics reads to tell
 * presentation annotations from content ones.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

public final class AnnotationXml extends MathElement
{

    public AnnotationXml(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }

    public final String getEncoding()
    {
        return encoding;
    }

    public final void setEncoding(final String s)
    {
        encoding = s;
    }

    private String encoding;
}
