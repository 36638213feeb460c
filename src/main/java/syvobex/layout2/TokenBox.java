/*
 * Lays out a token's child boxes in a line and supports breaking it across rows. canFit says
 * whether the token can be cut to fit a width, and splitRow cuts it, moving every child from the
 * first overflowing one on, or the second half of a split word, into a new token box of the same
 * kind. Both read child x positions, so layoutContent must run first. The baseline comes from the
 * children in preLayout and the tail from alignBaseline.
 */
package syvobex.layout2;

import syvobex.layout.NodeFactory;
import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.Text;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.MathvariantSplitter;

import java.util.ArrayList;
import java.util.List;

public class TokenBox
  extends MathBox
{
  public TokenBox(MathElement node, MathBox parent)
  {
    super(node, parent);
  }

  @Override
  public void layoutContent() {
    // Children run right to left under rtl, share baseline 0 and are then shifted so the highest
    // sits at the top.
    BoxGroup box = getBoxGroup();
    if ("rtl".equals(getDirection())) {
      box.layoutRightToLeft();
    } else {
      box.layoutHorizontal();
    }
    box.alignBaselinesAt(0);
    box.shiftToTop();
  }

  @Override
  public void preLayout() {
    BoxGroup me = getBoxGroup();

    for (int i = 0; i < me.getChildren().size(); i++)
    {
      MathBox child;

      // The loop does not stop, so the last child that reports a baseline sets the box baseline.
      if ((child = (MathBox)me.getChildren().get(i)).getBaselineY() != NodeFactory.UNSET_VALUE) {
        me.setBaseline(child.getY() + child.getBaselineY());
      }
    }
  }

  @Override
  public final void alignBaseline() {
    BoxGroup me = getBoxGroup();

    // With no child reporting a value below its baseline the tail is the unset marker; otherwise
    // it is the largest child tail.
    int biggestBelow = NodeFactory.UNSET_VALUE;
    for (int i = 0; i < me.getChildren().size(); i++)
    {
      MathBox child;
      if (((child = (MathBox)me.getChildren().get(i)).getBaselineBelow() != NodeFactory.UNSET_VALUE) &&
        (child.getBoxGroup().getTail() > biggestBelow)) {
        biggestBelow = child.getBoxGroup().getTail();
      }
    }
    me.setTail(biggestBelow);
  }

  @Override
  public final boolean isSimple() {
    // True only when every child is a WordBox, and also for a token with no children.
    BoxGroup myBox = getBoxGroup();
    for (int i = 0; i < myBox.getChildren().size(); i++)
    {
      MathBox child;
      if (!((child = (MathBox)myBox.getChildren().get(i)) instanceof WordBox)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final double getMaxMathsize() {
    return getElement().getStyle().getMathsize();
  }

  /**
   * A single child that cannot break fails at any width; otherwise only the first child can fail,
   * as later overflowing children move to the next row.
   */
  public final boolean canFit(int sizeAvailable) {
    BoxGroup myBox = getBoxGroup();
    MathBox first;
    if ((myBox.getChildren().size() == 1) &&
      (!canBreakBefore(first = (MathBox)myBox.getChildren().get(0), sizeAvailable))) {
      return false;
    }

    for (int i = 0; i < myBox.getChildren().size(); i++)
    {
      MathBox child;
      if ((child = (MathBox)myBox.getChildren().get(i)).getX() + child.getWidth() > sizeAvailable)
      {
        if ((i == 0) && (!canBreakBefore(child, sizeAvailable - child.getX()))) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * sizeAvailable is not read: images never allow a break, words only when their text breaks
   * inside, other boxes always.
   */
  private static boolean canBreakBefore(MathBox child, int sizeAvailable) {
    if ((child instanceof ImageBox)) {
      return false;
    }

    if ((child instanceof WordBox)) {
      WordBox word;
      return (word = (WordBox)child).isBreakable();
    }

    return true;
  }

  public final TokenBox splitRow(int sizeAvailable)
  {
    BoxGroup me = getBoxGroup();

    // children that move to the new row
    List moved = new ArrayList();

    int breakIndex = 0;

    boolean canStillFit = true;
    // Children at x 0, 40 and 70, widths 40, 30 and 20, with 60 available: the second overflows;
    // if it cannot break, it and the third move and breakIndex is 1.
    for (int i = 0; i < me.getChildren().size(); i++) {
      MathBox child = (MathBox)me.getChildren().get(i);

      if (!canStillFit) {
        moved.add(child);
      } else if (child.getX() + child.getWidth() > sizeAvailable)
      {
        boolean canBreak;

        // An overflowing child moves whole. A split word keeps its first half here and moves the
        // second half.
        if (!(canBreak = canBreakBefore(child, sizeAvailable - child.getX())))
        {
          moved.add(child);

          breakIndex = i;
        }
        else
        {
          WordBox word;
          WordBox remainder;
          if ((child instanceof WordBox) && (remainder = (word = (WordBox)child).splitAt(sizeAvailable - child.getX())) != null) {
            moved.add(remainder);

            breakIndex = i + 1;
          }
          else
          {
            moved.add(child);

            breakIndex = i;
          }
        }
        canStillFit = false;
      }
    }

    // Null means nothing overflowed and the token is unchanged.
    if (moved.size() == 0) {
      return null;
    }

    MathvariantSplitter split;
    int size = (split = (MathvariantSplitter)getElement()).getChildren().size();
    // Removes at breakIndex once per element child past it, so element and box children must match
    // in order.
    for (int c = 0; c < size; c++) {
      if (c >= breakIndex) {
        split.getChildren().remove(breakIndex);
        me.getChildren().remove(breakIndex);
      }
    }

    computeWidth();

    // The new token takes this token's kind, style copy, colors and context under the same parent;
    // only StringLiteral and Text are handled.
    MathElement node = getElement();
    MathvariantSplitter newToken;
    (newToken = node instanceof StringLiteral ? new StringLiteral(getElement().getParent())
      : node instanceof Text ? new Text(getElement().getParent()) : null).setStyle(getElement().getStyle().getCopy());
    newToken.setColors(getElement().getColors());
    newToken.setContext(getElement().getContext());
    TokenBox remainder = newToken instanceof StringLiteral ? new StringLiteralBox(newToken, getParent())
      : newToken instanceof Text ? new TextBox(newToken, getParent()) : null;

    for (int i = 0; i < moved.size(); i++)
    {
      MathBox child = (MathBox)moved.get(i);
      remainder.getBoxGroup().getChildren().add(child);
      newToken.addChild(child.getElement());
    }

    remainder.computeWidth();
    // The new box takes this row's content height.
    remainder.getBoxGroup().setContentHeight(me.getContentHeight());

    return remainder;
  }
}
