package syvobex.layout2;

import syvobex.layout.NodeFactory;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.UnderOver;

/**
 * A base (child 0) with a box below it (child 1) and over it (child 2).
 */
public final class LimitsBox
  extends MathBox
{
  /**
   * False on the first layoutContent pass, which then asks for another layout. Every later pass
   * runs with it true.
   */
  private boolean stretchy = false;

  public LimitsBox(MathElement node, MathBox parent)
  {
    super(node, parent); }

  @Override
  public final void layoutContent() { UnderOver myContext;

    BoxGroup box;

    boolean movable = (myContext = (UnderOver)getMathContext()).isAccentUnder();

    // This local shadows the field, and both are passed to the aligners.
    boolean stretchy = myContext.isAccent();

    String alignP = myContext.getAlign();

    String alignO = myContext.getUnderSpace();

    String align = myContext.getOverSpace();
    MathBox base;
    MathBox below = (MathBox)(box = getBox()).getChildren().get(1);
    MathBox over = (MathBox)box.getChildren().get(2);

    placeOperator(base = (MathBox)box.getChildren().get(0));

    int width = below.getWidth();
    if (base.getWidth() > width) {
      width = base.getWidth();
    }
    if (over.getWidth() > width) {
      width = over.getWidth();
    }

    // Inline script-style placement returns before the field changes, so no second pass is
    // requested.
    if ((!myContext.getStyle().isDisplaystyle()) && (myContext.isMovableLimits())) {
      ScriptBoxLayout.positionScripts(base, below, "0", "0");
      SingleScriptLayout.positionSingleScript(base, over, "0", "0");
      return;
    }

    StackLayout2.alignPair(base, over, stretchy, alignP, align, width, getDirection(), this.stretchy);
    LabeledRow.alignPair(base, below, movable, alignP, alignO, width, getDirection(), this.stretchy);
    if (!this.stretchy) {
      setNeedsLayout(true);
    }
    this.stretchy = true;
  }

  @Override
  public final void preLayout() {
    MathBox base;
    BoxGroup box;
    if ((base = (MathBox)(box = getBox()).getChildren().get(0)).getBaselineAbove() != NodeFactory.UNSET_VALUE) {
      box.setTop(base.getY() + base.getBaselineAbove());
    }
  }

  @Override
  public final void centerVertically()
  {
    super.centerVertically();

    MathBox base;
    BoxGroup box;
    if ((base = (MathBox)(box = getBox()).getChildren().get(0)).getTopExtent() != NodeFactory.UNSET_VALUE) {
      box.setBottom(base.getY() + base.getTopExtent());
    }
  }

  @Override
  public final void alignBaseline() {
    BoxGroup box;
    if ((box = getBox()).getTop() != NodeFactory.UNSET_VALUE) {
      box.setTail(box.getTop());
    } else {
      box.setTail(box.getWidth());
    }
  }

  @Override
  public final boolean isStretchy() {
    BoxGroup box;
    MathBox base;
    return (base = (MathBox)(box = getBox()).getChildren().get(0)).isStretchy();
  }

  @Override
  public final void setStretchSize(int size) {
    BoxGroup box;

    MathBox base = (MathBox)(box = getBox()).getChildren().get(0);

    // The base gets size minus what this box adds above its height. Size 50, box width 70 and base
    // height 40 give 20.
    base.setStretchSize(size - (box.getWidth() - base.getHeight()));

    setNeedsLayout(true);
  }
}
