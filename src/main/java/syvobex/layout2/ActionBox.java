/*
 * Lays out an action element by building a box for only one of its children, chosen from the
 * action type and selection. Stretch queries and stretch sizes are then forwarded to that single
 * box, and no line break is allowed inside it.
 */
package syvobex.layout2;

import syvobex.common.MathMLParser;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Action;
import syvobex.layout.NodeFactory;

import java.util.List;

public final class ActionBox extends MathBox
{
    public ActionBox(final MathElement mathElement, final MathBox parent) {
        super(mathElement, parent);
    }
    
    @Override
    public final void layoutWithContext() {
        final Action valuePairElement = (Action)this.getElement();
        final BoxGroup box = this.getBoxGroup();
        final String bindingType;
        if ((bindingType = valuePairElement.getActionType()) != null) {
            if ("toggle".equals(bindingType)) {
                // A selection that fails to parse falls back to 0, and the index is then clamped
                // into the child range: with three children, "5" shows child 2 and "-1" shows
                // child 0.
                int index = MathMLParser.parseIntOrDefault(valuePairElement.getSelection(), 0);
                final List children;
                if ((children = valuePairElement.getChildren()) != null && children.size() > 0) {
                    if (index > children.size() - 1) {
                        index = children.size() - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    box.getChildren().add(NodeFactory.create((MathElement)children.get(index), this));
                }
            }
            else {
                // Any other non-null binding type shows the first child. With a null binding type
                // or no children nothing is added, and the box is not stretchy.
                final List children;
                if ((children = valuePairElement.getChildren()) != null && children.size() > 0) {
                    box.getChildren().add(NodeFactory.create((MathElement)children.get(0), this));
                }
            }
        }
    }
    
    @Override
    public final boolean isStretchy() {
        // Only one child box is ever added, so index 0 is the displayed child; an empty group
        // reports not stretchy.
        return this.getBoxGroup().getChildren().size() > 0 && ((MathBox)this.getBoxGroup().getChildren().get(0)).isStretchy();
    }
    
    @Override
    public final void setStretchSize(final int stretchSize) {
        // With no displayed child, the stretch size is dropped.
        if (this.getBoxGroup().getChildren().size() > 0) {
            ((MathBox)this.getBoxGroup().getChildren().get(0)).setStretchSize(stretchSize);
        }
    }
    
    @Override
    public final boolean canBreakAt(final int n, final int n2) {
        // Returns false for every pair of arguments, so no break is placed inside the box.
        return false;
    }
}
