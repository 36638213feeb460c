/*
 * Picks which child of a semantics element gets rendered. onParseComplete decides once and stores
 * the pick in one of two fields. toMathML delegates to the presentation root first, then the
 * fallback, and otherwise returns an empty string.
 */
package syvobex.common.mathml.node2;

import syvobex.common.MathMLSettings;
import syvobex.common.mathml.MathElement;

import java.util.List;

public final class Semantics extends ContentElement
{

    public Semantics(final MathMLSettings mathMLSettings)
    {
        super(mathMLSettings);
    }

    // prefers presentation markup, otherwise keeps the content markup to convert
    @Override
    public final void onParseComplete()
    {

        List list;
        if ((list = getChildren()) == null || list.size() <= 0)
        {
            return;
        }
    // Child 0 is the main body; later children matter only when they are annotation-xml. The scan
    // stops at the first annotation that yields a root. So a content annotation listed before a
    // presentation one wins, and a presentation annotation with no children is passed over.
    for (int i = 0; i < list.size(); i++)
    {
        final MathElement mathElement = (MathElement) list.get(i);
        if (i == 0)
        {
            if (mathElement instanceof PresentationElement)
            {
                presentationRoot = (PresentationElement) mathElement;
                return;
            }
            // A non-presentation body becomes the fallback, but the scan goes on because a later
            // annotation may supply presentation markup or a content root that replaces it.
            fallbackRoot = mathElement;
        }
        else if (mathElement instanceof AnnotationXml)
        {
            final AnnotationXml annotationXml = (AnnotationXml) mathElement;
            List annotationChildren;
            // The first child of a presentation annotation is cast to PresentationElement, so it must
            // be a presentation tag.
            if ("MathML-Presentation".equals(annotationXml.getEncoding()) || "MathML".equals(annotationXml
                                                     .getEncoding()))
            {
                if ((annotationChildren = mathElement.getChildren()).size() > 0)
                {
                    presentationRoot = (PresentationElement) annotationChildren.get(0);
                    return;
                }
            }
            else if ("MathML-Content".equals(annotationXml.getEncoding()) && (annotationChildren =
                        mathElement.getChildren()).size() > 0)
            {
                fallbackRoot = (MathElement) annotationChildren.get(0);
                return;
            }
        }
    }

    }

    @Override
    public final String toMathML(final int indentLevel, final boolean isFormatted)
    {
        if (presentationRoot != null)
            return presentationRoot.toMathML(indentLevel, isFormatted);
        if (fallbackRoot != null)
            return fallbackRoot.toMathML(indentLevel, isFormatted);
        else
            return "";
    }

    private MathElement fallbackRoot;
    private PresentationElement presentationRoot;
}
