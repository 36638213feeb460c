/*
 * Lays out one table row's cells. layoutColumns places them horizontally from column sizes and
 * spacing given by the caller. layoutRows places them vertically in the slot sizes[rowIndex], and
 * computeHeight measures the result. stretchRows grows the shared row-size array so cells spanning
 * rows fit, and the two line builders return LineItem rules under and between cells. rowIndex,
 * rowGaps and columnGaps come from the setters and must be set before a column-spanning cell, a
 * row-span sum or a line builder is reached.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.TableRow;
import syvobex.layout.NodeFactory;
import syvobex.layout.draw.DrawItem;
import syvobex.layout.draw.LineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Box of one table row (mtr): lays out its cells in columns and draws the row and column lines.
 */
public class TableRowBox
  extends MathBox
{
  private TableRow model = null;
  /**
   * Index of this row in the table; it indexes sizes, rowGaps and after, and is the first row a
   * row span covers.
   */
  private int rowIndex = 0;
  /**
   * Entry k is the gap between row k and row k + 1, as the span sums and vertical-line extents use
   * it.
   */
  private int[] rowGaps;
  private int[] columnGaps;

  public TableRowBox(MathElement node, MathBox parent)
  {
    super(node, parent);
    this.model = ((TableRow)getElement());
  }

  public final int getColumnCount() {
    return getBoxGroup().getChildren().size();
  }

  /**
   * Walks columns in visual order: under rtl slot i takes child n-1-i. A row-level column align
   * replaces the caller's list. Each cell is padded to its column or span width by a left offset,
   * a right margin or half of each. Values other than left, right, center or null get no padding.
   * Column size 20, cell width 10 and center give offset 5 and right margin 5.
   */
  public final void layoutColumns(int[] sizes, int[] spacing, int width, String[] align)
  {
    BoxGroup me = getBoxGroup();
    if (this.model.getColumnAlign() != null) {
      align = parseStringList(this.model.getColumnAlign(), sizes.length);
    }

    int n = sizes.length;
    int x = 0;
    MathBox previous = null;
    for (int i = 0; i < n; i++) {
      int j = i;
      if ("rtl".equals(getDirection())) {
        j = n - 1 - i;
      }
      MathBox child = (MathBox)me.getChildren().get(j);

      // A visible placeholder does not advance x, so the spacing it skipped is added before the
      // next real cell.
      if (previous != null && (previous instanceof SpannedCellLayout) && (((SpannedCellLayout)previous).isVisible()) &&
        (!(child instanceof SpannedCellLayout))) {
        x += spacing[(j - 1)];
      }
      child.setX(x);

      CellLayout c = (CellLayout)child;

      String a;
      if ((a = ((TableCell)c.getElement()).getColumnAlign()) == null) {
        a = align[j];
      }
      if (c.getColSpan() > 1)
      {
        int span = c.getColSpan();

        // Span width is the covered column sizes plus the gaps between them, indexed by slot i,
        // not child j; sizes 20 and 30 with gap 4 give 54.
        int targetSize = 0;
        for (int h = 0; h < span; h++) {
          targetSize += sizes[(i + h)];
        }

        for (int h = 0; h < span - 1; h++) {
          targetSize += this.columnGaps[(i + h)];
        }
        if (isLeftAligned(a)) {
          child.setRightMargin(targetSize - child.getWidth());
        } else if (isRightAligned(a)) {
          child.getBoxGroup().offsetHorizontal(targetSize - child.getWidth());
        } else if ((a == null) || ("center".equals(a))) {
          child.getBoxGroup().offsetHorizontal((targetSize - child.getWidth()) / 2);
          child.setRightMargin((targetSize - child.getWidth()) / 2);
        }
      }
      else {
        if (isLeftAligned(a)) {
          child.setRightMargin(sizes[j] - child.getWidth());
        } else if (isRightAligned(a)) {
          child.getBoxGroup().offsetHorizontal(sizes[j] - child.getWidth());
        }
        else if ((a == null) || ("center".equals(a))) {
          child.getBoxGroup().offsetHorizontal((sizes[j] - child.getWidth()) / 2);
          child.setRightMargin((sizes[j] - child.getWidth()) / 2);
        }
      }

      child.computeWidth();

      // A spanning cell advances by its padded width with no spacing; an invisible placeholder by
      // its column plus spacing; a visible one not at all.
      if (c.getColSpan() > 1)
      {
        x += child.getWidth();
      } else if ((child instanceof SpannedCellLayout))
      {
        SpannedCellLayout phantom;
        if (!(phantom = (SpannedCellLayout)child).isVisible())
        {
          x = x + sizes[j] + spacing[j];
        }
      }
      else {
        x = x + child.getWidth() + spacing[j];
      }
      previous = child;
    }
    // The right margin stretches the row to the full table width, measured from the last placed
    // cell.
    setRightMargin(width - previous.getX() - previous.getWidth());

    computeWidth();
  }

  /**
   * Under rtl the words are mirrored, so right counts as left-side alignment; center is never
   * mirrored.
   */
  private boolean isLeftAligned(String a)
  {
    if ("rtl".equals(getDirection())) {
      if ("right".equals(a)) {
        return true;
      }
    } else if ("left".equals(a)) {
      return true;
    }

    return false;
  }

  private boolean isRightAligned(String a) {
    if ("rtl".equals(getDirection())) {
      if ("left".equals(a)) {
        return true;
      }
    } else if ("right".equals(a)) {
      return true;
    }

    return false;
  }

  /**
   * Aligns the cells on a common baseline, moves everything so the highest single-row cell or
   * decoration sits at y 0, then places the row in its slot and aligns each cell by its own align
   * or the row's.
   */
  public final void layoutRows(String a, int[] sizes)
  {
    BoxGroup my;
    if ((my = getBoxGroup()).getChildren().size() == 0) {
      return;
    }

    if (this.model.getRowAlign() != null) {
      a = this.model.getRowAlign();
    }

    my.alignBaselinesAt(0);
    my.alignRemainingByAxis();

    // by starts at the negated unset marker and only drops to smaller tops; row-spanning cells are
    // left out because they reach into other rows.
    int by = -NodeFactory.UNSET_VALUE;

    for (int i = 0; i < my.getChildren().size(); i++)
    {
      CellLayout child;

      if (((child = (CellLayout)my.getChildren().get(i)).getRowSpan() <= 1) && (child.getY() < by)) {
        by = child.getY();
      }
    }

    for (int i = 0; i < my.getDecorations().size(); i++)
    {
      DrawItem item;
      if ((item = (DrawItem)my.getDecorations().get(i)).getTop() < by) {
        by = item.getTop();
      }
    }

    // Shifting by the minimum keeps relative positions; a minimum of -6 moves every item down by
    // 6.
    if (by != 0) {
      for (int i = 0; i < my.getChildren().size(); i++)
      {
        MathBox child;

        (child = (MathBox)my.getChildren().get(i)).setY(child.getY() - by);
      }

      for (int i = 0; i < my.getDecorations().size(); i++)
      {
        DrawItem item;

        (item = (DrawItem)my.getDecorations().get(i)).offsetY(-by);
      }
    }

    // The slot size comes from sizes[rowIndex]. The content is centered in the slot, and the axis is
    // placed at half the size.
    int size = sizes[this.rowIndex];
    my.offsetVertical((size - getHeight()) / 2);
    my.setContentHeight(size);
    my.setAxis(size / 2);

    for (int k = 0; k < my.getChildren().size(); k++) {
      CellLayout child = (CellLayout)my.getChildren().get(k);

      String b;
      if ((b = ((TableCell)child.getElement()).getAlign()) == null) {
        b = a;
      }

      int h = child.getHeight();
      int d = child.getAxisY();

      // Row-spanning cells align within the summed span height; any align but top or bottom, null
      // included, centers them.
      if (child.getRowSpan() > 1)
      {
        int s = sumSpan(sizes, child.getRowSpan());

        if ("bottom".equals(b)) {
          child.setY(s - h);
        }
        else if ("top".equals(b))
        {
          child.setY(0);
        }
        else
        {
          child.setY((s - h) / 2);
        }
      }
      else if ((b == null) || ("axis".equals(b))) {
        // Axis alignment puts each cell's axis y on the axis line.
        child.setY(my.getAxis() - d);
      }
      else if ("center".equals(b))
      {
        child.setY((size - h) / 2);
      }
      else if ("bottom".equals(b))
      {
        child.setY(size - h);
      }
      else if ("top".equals(b)) {
        // A single-row cell whose align matches no branch keeps the y from the baseline alignment.
        child.setY(0);
      }
    }

    // Unlike the row box, the first child that reports a baseline sets the box baseline.
    for (int i = 0; i < my.getChildren().size(); i++)
    {
      MathBox child;

      if ((child = (MathBox)my.getChildren().get(i)).getBaselineY() != NodeFactory.UNSET_VALUE) {
        my.setBaseline(child.getY() + child.getBaselineY());
        return;
      }
    }
  }

  public final void setRowIndex(int index) {
    this.rowIndex = index;
  }

  public final void setRowGaps(int[] rowGaps) {
    this.rowGaps = rowGaps;
  }

  public final void setColumnGaps(int[] columnGaps) {
    this.columnGaps = columnGaps;
  }

  @Override
  public final void computeHeight()
  {
    // Only cells belonging to this row alone count; row-spanning and placeholder cells give 0, so
    // a row of only those gets its decorations and bottom margin.
    BoxGroup me = getBoxGroup();

    int b = 0;
    for (int i = 0; i < me.getChildren().size(); i++)
    {
      CellLayout child;

      int c = (child = (CellLayout)me.getChildren().get(i)).getY() + child.getHeight();
      if (child.getRowSpan() > 1) {
        c = 0;
      } else if ((child instanceof SpannedCellLayout)) {
        c = 0;
      }

      if (c > b) {
        b = c;
      }
    }

    for (int i = 0; i < me.getDecorations().size(); i++) {
      DrawItem item;
      if ((item = (DrawItem)me.getDecorations().get(i)).getTop() + item.getInkHeight() > b) {
        b = item.getTop() + item.getInkHeight();
      }
    }
    me.setContentHeight(b + getBottomMargin());
  }

  /**
   * Changes the caller's array in place and returns it. A spanning cell taller than its span adds
   * (h - s) / rowSpan, integer division, to every row when equalSpread, else only to its rows.
   * Height 70 over 54 with span 2 adds 8: sizes 20 and 30 become 28 and 38.
   */
  public final int[] stretchRows(int[] sizes, boolean equalSpread)
  {
    BoxGroup me = getBoxGroup();

    for (int i = 0; i < me.getChildren().size(); i++) {
      CellLayout child;
      if ((child = (CellLayout)me.getChildren().get(i)).getRowSpan() > 1) {
        int h = child.getHeight();

        int s = sumSpan(sizes, child.getRowSpan());

        if (h > s) {
          int diff;

          diff = (h - s) / child.getRowSpan();

          if (equalSpread)
          {
            for (int k = 0; k < sizes.length; k++)
            {
              sizes[k] += diff;
            }
          }
          else
          {
            for (int k = this.rowIndex; k < this.rowIndex + child.getRowSpan(); k++)
            {
              sizes[k] += diff;
            }
          }
        }
      }
    }

    return sizes;
  }

  /**
   * Sizes 20 and 30 with spacing 4 from row 0 and a span of 2 give 54. rowIndex + span must stay
   * within both arrays.
   */
  private int sumSpan(int[] sizes, int span)
  {
    int s = 0;
    for (int k = 0; k < span; k++) {
      s += sizes[(this.rowIndex + k)];
    }
    for (int k = 0; k < span - 1; k++) {
      s += this.rowGaps[(this.rowIndex + k)];
    }
    return s;
  }

  /**
   * Emits a line under each cell from xpos across its size and spacing; xpos advances even for
   * skipped cells. A placeholder draws only in the last row of its span: for a 3-row span from row
   * 2, row 3 gives 1 < 2 and skips, row 4 gives 2 and draws.
   */
  public final List buildHorizontalLines(String style, int xpos, int top, int thickness, String rgb, int[] size, int[] spacing)
  {
    List list = new ArrayList();

    BoxGroup me = getBoxGroup();

    for (int k = 0; k < me.getChildren().size(); k++)
    {
      CellLayout cell = (CellLayout)me.getChildren().get(k);

      int leftX = xpos;
      int rightX = xpos + size[k] + spacing[k];

      // spanned cells and phantoms inside a span get no line
      boolean okToDraw = true;
      LineItem line;
      if (cell.getRowSpan() > 1) {
        okToDraw = false;
      }
      else if ((cell instanceof SpannedCellLayout))
      {
        CellLayout parent;

        if (cell.getRowIndex() - (parent = ((SpannedCellLayout)cell).getSpanningCell()).getRowIndex() < parent.getRowSpan() - 1)
        {
          okToDraw = false;
        }
      }

      if (okToDraw) {
        // The stroke is centered half its thickness below top; thicker strokes reach one unit
        // further right, so thickness 3 ends at rightX.
        int offset = thickness / 2;
        int add1 = 0;
        if (thickness > 1) {
          add1 = 1;
        }

        (line = new LineItem()).setStyle(style);
        line.setVertical(false);
        line.setStrokeWidth(thickness);
        line.setColor(BorderStyle.parseColor(rgb));
        line.setX(leftX);
        line.setY(top + offset);
        line.setX2(rightX - 1 + add1);
        line.setY2(top + offset);

        list.add(line);
      }
      xpos = rightX;
    }

    return list;
  }

  /**
   * One rule between each pair of neighbouring cells, so the last cell gets none. It runs from
   * half the gap above the row to half the gap below, from left plus after[rowIndex]; the first
   * row starts colOffset above left, and the last row adds half its own gap.
   */
  public final List buildVerticalLines(String[] style, int len, int top, int left, int[] thickness, String[] rgb, int[] above, int[] below, int[] after, int rowOffset, int colOffset)
  {
    List list = new ArrayList();

    int y = left + after[this.rowIndex];

    int tp;

    int bottom;

    if (this.rowIndex > 0) {
      tp = left - this.rowGaps[(this.rowIndex - 1)] / 2;
      bottom = y + this.rowGaps[(this.rowIndex - 1)] / 2;
    } else {
      tp = left - colOffset;
      bottom = y + this.rowGaps[this.rowIndex] / 2;
    }

    if (this.rowIndex == len - 1) {
      bottom += this.rowGaps[this.rowIndex] / 2;
    }

    BoxGroup me = getBoxGroup();
    for (int i = 0; i < me.getChildren().size() - 1; i++) {
      CellLayout child = (CellLayout)me.getChildren().get(i);
      // The rule sits after the cell's above width plus half of below; the first also shifts by
      // rowOffset.
      int j = top + above[i] + below[i] / 2;
      if (i == 0) {
        j += rowOffset;
      }

      String b;
      if (((b = style[i]) != null) && (!"none".equals(b))) {
        // spanned cells and phantoms inside a span get no line
        boolean okToDraw = true;
        if (child.getColSpan() > 1) {
          okToDraw = false;
        }
        else if ((child instanceof SpannedCellLayout))
        {
          CellLayout parent;

          if (child.getColIndex() - (parent = ((SpannedCellLayout)child).getSpanningCell()).getColIndex() < parent.getColSpan() - 1)
          {
            okToDraw = false;
          }
        }

        if (okToDraw) {
          int c = thickness[i] / 2;
          int add1var = 0;
          if (thickness[i] > 1) {
            add1var = 1;
          }

          LineItem line;
          (line = new LineItem()).setStyle(b);
          line.setVertical(true);
          line.setStrokeWidth(thickness[i]);
          line.setColor(BorderStyle.parseColor(rgb[i]));
          line.setX(j + c);
          line.setY(tp);
          line.setX2(j + c);
          line.setY2(bottom + add1var);

          list.add(line);
        }
      }
      // The next cell starts after the rest of below, so odd gaps add up: below 5 gives 2 then 3.
      // This also runs for skipped cells and none styles.
      top = j + (below[i] - below[i] / 2);
    }

    return list;
  }
}
