package syvobex.layout.box;

import syvobex.common.BorderStyle;
import syvobex.common.entity.LengthUnits;
import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;

/**
 * Root box of a formula (the math element). Besides laying out its rows like an mrow it runs the
 * passes over the whole tree: operator forms after the boxes are built, line breaking or scaling
 * for maxwidth, and the backgrounds, borders and guide lines after layout.
 */
public class FormulaLayout extends LineLayout {

  private double scale = 1.0;

  public FormulaLayout(final MathElement element, final MathBox parent) {
    super(element, parent);
  }

  /**
   * 1.0, or the factor below 1 that fits the image into maxwidth when overflow is "scale".
   */
  public double getScale() {
    return this.scale;
  }

  @Override
  public void layoutWithContext() {
    super.layoutWithContext();
    BorderStyle.assignOperatorForms(this);
  }

  /**
   * A formula wider than maxwidth is broken into lines at maxwidth (overflow unset or
   * "linebreak"), or scaled down (overflow "scale"); other overflow values leave it as it is.
   */
  @Override
  public void layoutSubtree() {
    super.layoutSubtree();
    final MathRoot anchor = (MathRoot) getElement();
    if (anchor.getMaxWidth() != null) {
      final int max = (int) LengthUnits.convertLength(anchor.getMaxWidth(), anchor.getStyle().getMathsize());
      if (max > 0 && getWidth() > max) {
        if ("scale".equals(anchor.getOverflow())) {
          this.scale = (double) max / getWidth();
        } else if (anchor.getOverflow() == null || "linebreak".equals(anchor.getOverflow())) {
          splitLines(max, max);
          super.layoutSubtree();
        }
      }
    }
    BorderStyle.addDecorations(this);
  }
}
