package syvobex.layout.box;

import syvobex.common.BorderStyle;
import syvobex.common.MathMLStyle;
import syvobex.common.color.HexColor;
import syvobex.common.mathml.node.LongDiv;
import syvobex.common.mathml.node.MathElement;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.LayoutRect;
import syvobex.layout2.BoxGroup;
import syvobex.layout2.MathBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Box of mlongdiv. Child 0 is the stack frame (dividend and the steps below it), child 1 the
 * divisor. With longdivstyle lefttop (the default) or righttop the result is the frame's first row;
 * otherwise it is child 2, followed by the delimiter tokens the element adds for its style. The
 * parts are placed per longdivstyle and the bracket and lines drawn between them.
 */
public class LongDivLayout extends MathBox {

  public LongDivLayout(final MathElement element, final MathBox parent) {
    super(element, parent);
  }

  @Override
  public void layoutContent() {
    final BoxGroup box = getBoxGroup();
    box.getDecorations().clear();
    final List children = box.getChildren();
    if (children.size() < 2) {
      super.layoutContent();
      return;
    }
    final LongDiv enclosure = (LongDiv) getElement();
    final String pattern = enclosure.getPattern() == null ? "lefttop" : enclosure.getPattern();
    final MathMLStyle style = enclosure.getStyle();
    final HexColor color = BorderStyle.parseColor(style.getColor());
    final double size = style.getMathsize();
    final int t = Math.max(1, (int) Math.round(size / 18));
    final int gap = Math.max(1, (int) (size * 0.15));
    final boolean top = "lefttop".equals(pattern) || "righttop".equals(pattern);

    final MathBox frame = (MathBox) children.get(0);
    final MathBox divisor = (MathBox) children.get(1);
    final MathBox result = !top && children.size() > 2 ? (MathBox) children.get(2) : null;
    // The dividend is the frame's first row, or its second when the result sits on top.
    final List rows = frame.getBoxGroup().getChildren();
    final MathBox dividend = rows.size() > (top ? 1 : 0) ? (MathBox) rows.get(top ? 1 : 0) : null;
    final int rowTop = frame.getAscent() + (dividend == null ? 0 : dividend.getY());
    final int rowHeight = dividend == null ? frame.getHeight() : dividend.getHeight();
    final int rowBase = dividend == null ? baseline(frame) : rowTop + baseline(dividend);

    if (pattern.equals("left/\\right") || pattern.equals("left)(right") || pattern.equals(":right=right")) {
      // One line of parts on the dividend's baseline, with the element's two delimiter tokens.
      final List line = new ArrayList();
      final MathBox first = children.size() > 3 ? (MathBox) children.get(3) : null;
      final MathBox second = children.size() > 4 ? (MathBox) children.get(4) : null;
      if (pattern.equals(":right=right")) {
        add(line, frame, first, divisor, second, result);
      } else {
        add(line, divisor, first, frame, second, result);
      }
      int x = 0;
      for (int i = 0; i < line.size(); i++) {
        final MathBox part = (MathBox) line.get(i);
        part.setX(x);
        part.setY(rowBase - (part == frame ? rowBase : baseline(part)));
        x += part.getWidth() + gap;
      }
    } else if (pattern.startsWith("stacked") || pattern.endsWith("stackedrightright")) {
      // Divisor over a line over the result, beside the dividend and parted from it by a line.
      final boolean leftSide = pattern.startsWith("stackedleft");
      final int colWidth = Math.max(divisor.getWidth(), result == null ? 0 : result.getWidth());
      final int colX = leftSide ? 0 : frame.getWidth() + 2 * gap + t;
      final int barX = leftSide ? colWidth + gap : frame.getWidth() + gap;
      frame.setX(leftSide ? colWidth + 2 * gap + t : 0);
      frame.setY(0);
      divisor.setX(colX);
      divisor.setY(rowBase - baseline(divisor));
      final int lineY = Math.max(rowTop + rowHeight, divisor.getY() + divisor.getHeight()) + gap;
      int bottom = lineY;
      if (result != null) {
        result.setX(colX);
        result.setY(lineY + t + gap);
        bottom = result.getY() + result.getHeight();
      }
      // The short and medium styles end the dividing line at the dividend or halfway down.
      if (pattern.startsWith("short")) {
        bottom = lineY;
      } else if (pattern.startsWith("medium")) {
        bottom = (lineY + bottom) / 2;
      }
      box.getDecorations().add(EncloseLayout.line(barX, rowTop, barX, bottom, t, color));
      box.getDecorations().add(EncloseLayout.line(leftSide ? 0 : barX, lineY, leftSide ? barX : colX + colWidth, lineY, t, color));
      if (pattern.equals("stackedleftlinetop")) {
        box.getDecorations().add(EncloseLayout.line(barX, rowTop - gap, frame.getX() + frame.getWidth(), rowTop - gap, t, color));
      }
    } else {
      // lefttop and righttop: the divisor beside a bracket that covers the dividend, the result
      // above it.
      final int bracket = Math.max(3, rowHeight * 2 / 5);
      final boolean rightSide = "righttop".equals(pattern);
      frame.setX(rightSide ? 0 : divisor.getWidth() + gap + bracket + gap);
      frame.setY(0);
      divisor.setX(rightSide ? frame.getWidth() + gap + t + gap : 0);
      divisor.setY(rowBase - baseline(divisor));
      final int barY = rowTop - t;
      if (rightSide) {
        box.getDecorations().add(EncloseLayout.line(0, barY, frame.getWidth() + gap, barY, t, color));
        box.getDecorations().add(EncloseLayout.line(frame.getWidth() + gap, barY, frame.getWidth() + gap, rowTop + rowHeight, t, color));
      } else {
        BorderStyle.paintBracket(box, new LayoutRect(divisor.getWidth() + gap, barY, frame.getWidth() + gap, rowHeight + t),
            style, t, color, bracket);
      }
    }
    box.shiftToTop();
    box.shiftToLeft();
    // The baseline is the dividend's.
    box.setBaseline(frame.getY() + rowBase);
  }

  @Override
  public void alignBaseline() {
    getBoxGroup().setTail(getBoxGroup().getBaseline());
  }

  // Baseline of a part measured from its top; half its height when it has none.
  private static int baseline(final MathBox part) {
    return part.getBaselineY() != NodeFactory.UNSET_VALUE ? part.getBaselineY() : part.getHeight() / 2;
  }

  private static void add(final List line, final MathBox a, final MathBox b, final MathBox c, final MathBox d, final MathBox e) {
    final MathBox[] parts = {a, b, c, d, e};
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] != null) {
        line.add(parts[i]);
      }
    }
  }
}
