package syvobex.common.mathml.node;

import syvobex.common.MathMLStyle;

public final class Root extends MathElement {
    private MathElement firstChild;
    private MathElement secondChild;
    private boolean compact;
    private String openSymbol;
    private String closeSymbol;

    public Root(Node parent) {
        super(parent);
        this.compact = false;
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

    public final boolean isCompact() {
       return compact;
    }

    public final void setCompact(boolean compact) {
        this.compact = compact;
    }

    public final String getOpenSymbol() {
        return openSymbol;
    }

    public final void setOpenSymbol(String openSymbol) {
        this.openSymbol = openSymbol;
    }

    public final String getCloseSymbol() {
        return closeSymbol;
    }

    public final void setCloseSymbol(String closeSymbol) {
        this.closeSymbol = closeSymbol;
    }

    // mroot attributes: closed, closedlength and thickness
    public final void setClosed(boolean closed) { compact = closed; }
    public final void setClosedLength(String closedLength) { openSymbol = closedLength; }
    public final void setThickness(String thickness) { closeSymbol = thickness; }

}
