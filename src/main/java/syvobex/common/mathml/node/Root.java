package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Root extends MathElement {
    private MathElement firstChild;
    private MathElement secondChild;
    private boolean closed;
    private String closedLength;
    private String thickness;

    public Root(Node parent) {
        super(parent);
        this.closed = false;
    }

    /**
     * Unlike Over, the children are re-read on every call. The second child always drops two
     * script levels and loses display style, and at least two MathElement children are required.
     */
    @Override
    public final void applyStyle(MathMLStyle style) {
        firstChild = (MathElement)getChildren().get(0);
        secondChild = (MathElement)getChildren().get(1);

        secondChild.adjustScriptLevel(2);
        secondChild.propagateDisplayStyle(false);
        super.applyStyle(style);
    }

    public final MathElement getFirstChild() {
        return firstChild;
    }

    public final MathElement getSecondChild() {
        return secondChild;
    }

    public final boolean isClosed() {
       return closed;
    }

    public final String getClosedLength() {
        return closedLength;
    }

    public final String getThickness() {
        return thickness;
    }

    // mroot attributes: closed, closedlength and thickness
    public final void setClosed(boolean closed) { this.closed = closed; }
    public final void setClosedLength(String closedLength) { this.closedLength = closedLength; }
    public final void setThickness(String thickness) { this.thickness = thickness; }

}
