/*
 * Lays out a base (child 0) with an under script (child 1) and an over script (child 2). Outside
 * display style with movable limits the scripts go to subscript and superscript positions.
 * Otherwise each is aligned against the base within the widest of the three, and the first pass
 * asks for a second layout. Baseline, axis and stretching follow the base.
 */
package syvobex.layout2;

import syvobex.layout.NodeFactory;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.UnderOver;

public final class UnderOverLayout
  extends MathBox
{
  private boolean laidOut = false;

  public UnderOverLayout(MathElement node, MathBox parent)
  {
    super(node, parent); }

  @Override
  public final void layoutContent() { UnderOver underOver;

    BoxGroup box;

    boolean movable = (underOver = (UnderOver)getElement()).isAccentUnder();

    // Both this flag and laidOut are passed to the aligners.
    boolean stretchy = underOver.isAccent();

    String alignP = underOver.getAlign();

    String alignO = underOver.getUnderSpace();

    String align = underOver.getOverSpace();
    MathBox base;
    MathBox below = (MathBox)(box = getBoxGroup()).getChildren().get(1);
    MathBox over = (MathBox)box.getChildren().get(2);

    placeOperator(base = (MathBox)box.getChildren().get(0));

    // width is the largest of the three widths.
    int width = below.getWidth();
    if (base.getWidth() > width) {
      width = base.getWidth();
    }
    if (over.getWidth() > width) {
      width = over.getWidth();
    }

    if ((!underOver.getStyle().isDisplaystyle()) && (underOver.isMovableLimits())) {
      SubscriptLayout.positionSubscript(base, below, "0", "0");
      SuperscriptLayout.positionSuperscript(base, over, "0", "0");
      return;
    }

    OverLayout.alignPair(base, over, stretchy, alignP, align, width, getDirection(), this.laidOut);
    UnderLayout.alignPair(base, below, movable, alignP, alignO, width, getDirection(), this.laidOut);
    // The first pass flags another layout; laidOut then stays true, so the aligners get true from
    // the second pass on.
    if (!this.laidOut) {
      setNeedsLayout(true);
    }
    this.laidOut = true;
  }

  @Override
  public final void preLayout() {
    MathBox base;
    BoxGroup box;
    if ((base = (MathBox)(box = getBoxGroup()).getChildren().get(0)).getBaselineY() != NodeFactory.UNSET_VALUE) {
      box.setBaseline(base.getY() + base.getBaselineY());
    }
  }

  @Override
  public final void centerVertically()
  {
    super.centerVertically();

    MathBox base;
    BoxGroup box;
    if ((base = (MathBox)(box = getBoxGroup()).getChildren().get(0)).getAxisY() != NodeFactory.UNSET_VALUE) {
      box.setAxis(base.getY() + base.getAxisY());
    }
  }

  /**
   * The tail is the baseline when set, otherwise the full content height.
   */
  @Override
  public final void alignBaseline() {
    BoxGroup box;
    if ((box = getBoxGroup()).getBaseline() != NodeFactory.UNSET_VALUE) {
      box.setTail(box.getBaseline());
    } else {
      box.setTail(box.getContentHeight());
    }
  }

  @Override
  public final boolean isStretchy() {
    BoxGroup box;
    MathBox base;
    return (base = (MathBox)(box = getBoxGroup()).getChildren().get(0)).isStretchy();
  }

  @Override
  public final void setStretchSize(int size) {
    BoxGroup box;

    MathBox base = (MathBox)(box = getBoxGroup()).getChildren().get(0);

    // The base gets size minus what this box adds above its height. Size 50, content height 70 and base
    // height 40 give 20.
    base.setStretchSize(size - (box.getContentHeight() - base.getHeight()));

    // Requests layout again so the scripts follow the resized base.
    setNeedsLayout(true);
  }
}
