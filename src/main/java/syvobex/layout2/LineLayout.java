package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.LinebreakElement;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Line;
import syvobex.common.entity.LengthUnits;
import syvobex.layout.NodeFactory;

import java.util.List;

/**
 * Layout of the mrow element, one LineBox per line
 */
public class LineLayout extends MathBox {

    /**
     * Constructor
     *
     * @param element the mrow element supplying all information
     * @param parent the parent math element
     */
    public LineLayout(MathElement element, MathBox parent) {
        super(element, parent);
    }

    //
    // Layout of the table
    //
    @Override
    public void layoutContent() {
        // The math context must be a Row. Its line leading is read below as the vertical gap before
        // every row.
        Row table = (Row) getElement();
        int cury = 0, curx = 0;
        BoxGroup children = getBoxGroup();
        // The first pass places only rows whose leading space is "id". Each is aligned with the
        // box whose id equals the row's spacing. It stays at x 0 when the spacing is null or no
        // such box is found.
        for (int i = 0; i < children.getChildren().size(); i++) {
            LineBox row = (LineBox) children.getChildren().get(i);
            row.setY(0);
            row.setX(0);
            Line rowctx = (Line) row.getElement();
            if ("id".equals(rowctx.getIndentAlign())) {
                int x = (int) LengthUnits.convertLength(rowctx.getIndentShift(), rowctx.getStyle().getMathsize());
                String spacing = rowctx.getIndentTarget();
                if (spacing == null) {
                    continue;
                }
                MathBox ref = findById(spacing);
                if (ref == null) {
                    continue;
                }
                if ("rtl".equals(row.getDirection())) {
                    // Right to left aligns the row's right edge with the reference's right edge,
                    // less the trailing space. Example: offset 40, reference width 30, row width
                    // 20 and trailing 5 give x 45.
                    curx = computeOffset(ref) + ref.getWidth() - row.getWidth() - x;
                    row.setX(curx);
                } else {
                    curx = computeOffset(ref) + x;
                    row.setX(curx);
                }
            }
        }
        children.shiftToLeft();
        // Rows not aligned by a reference go back to x 0, so the maximum width below counts only
        // "id" offsets. Starting at 1 leaves the first row's x as the shift set it.
        for (int i = 1; i < children.getChildren().size(); i++) {
            LineBox row = (LineBox) children.getChildren().get(i);
            Line rowctx = (Line) row.getElement();
            if (!"id".equals(rowctx.getIndentAlign())) {
                row.setX(0);
            }
        }

        // This is the right edge of the widest row, including its x offset. The other
        // justifications are measured against it.
        int maxWidth = 0;
        for (int i = 0; i < children.getChildren().size(); i++) {
            LineBox row = (LineBox) children.getChildren().get(i);
            if ((row.getX() + row.getWidth()) > maxWidth) {
                maxWidth = row.getX() + row.getWidth();
            }
        }
        for (int i = 0; i < children.getChildren().size(); i++) {
            LineBox row = (LineBox) children.getChildren().get(i);
            Line rowctx = (Line) row.getElement();
            String just = rowctx.getIndentAlign();
            int x = (int) LengthUnits.convertLength(rowctx.getIndentShift(), rowctx.getStyle().getMathsize());
            // The line leading, converted at the row's math size, is added above each row, the
            // first included. Example: line leading 4 and heights 10 and 12 give y 4 and 18.
            cury += (int) LengthUnits.convertLength(table.getLineLeading(), rowctx.getStyle().getMathsize());
            row.setY(cury);
            if ("rtl".equals(row.getDirection())) {
                // Right to left, the justification is mirrored. Left, auto, null, newlinezero and
                // unknown values all push the row to the right edge. "id" rows keep the x from the
                // first pass.
                if (just == null || "left".equals(just) || "auto".equals(just)) {
                    row.setX(maxWidth - row.getWidth() - x);
                } else if ("right".equals(just)) {
                    row.setX(-x);
                } else if ("center".equals(just)) {
                    row.setX(((maxWidth - row.getWidth()) / 2) - x);
                } else if ("newlinezero".equals(just)) {
                    row.setX(maxWidth - row.getWidth() - x);
                } else if (!"id".equals(just)) {
                    row.setX(maxWidth - row.getWidth() - x);
                }
            } else {
                if (just == null || "left".equals(just) || "auto".equals(just)) {
                    row.setX(x);
                } else if ("right".equals(just)) {
                    row.setX(maxWidth - row.getWidth() + x);
                } else if ("center".equals(just)) {
                    // Integer halving: maxWidth 101, width 30 and trailing 0 give x 35.
                    row.setX(((maxWidth - row.getWidth()) / 2) + x);
                } else if ("newlinezero".equals(just)) {
                    // Rows created by splitLines start at 0 whatever their trailing space.
                    row.setX(0);
                } else if (!"id".equals(just)) {
                    row.setX(x);
                }
            }
            cury += row.getHeight();
        }

        children.shiftToTop();
        children.shiftToLeft();
    }

    /**
     * Sums the x positions and left widths of ancestors up to the first one whose id equals this
     * box's id. With no such ancestor it walks to the root.
     */
    private int computeOffset(MathBox box) {
        int result = box.getX();
        MathBox parent = box.getParent();
        while (parent != null && !parent.getId().equals(getId())) {
            result += parent.getLeftWidth();
            result += parent.getX();
            parent = parent.getParent();
        }
        return result;
    }

    @Override
    public void centerVertically() {
        BoxGroup children = getBoxGroup();
        // With zero or several rows the axis is derived from the group's content height. Only a single
        // row supplies its own extent.
        if (children.getChildren().size() != 1) {
            children.setAxis(children.getContentHeight() / 2);
            return;
        }
        if (children.getChildren().size() == 1) {
            LineBox row = (LineBox) children.getChildren().get(0);
            children.setAxis(row.getY() + row.getAxisY());
        }
    }

    @Override
    public void preLayout() {
        BoxGroup children = getBoxGroup();
        if (children.getChildren().size() != 1) {
            children.setBaseline(NodeFactory.UNSET_VALUE);
            return;
        }
        if (children.getChildren().size() == 1) {
            LineBox row = (LineBox) children.getChildren().get(0);
            // The baseline is left unchanged when the single row has no baseline above.
            if (row.getBaselineY() != NodeFactory.UNSET_VALUE) {
                children.setBaseline(row.getY() + row.getBaselineY());
            }
        }
    }

    @Override
    public void alignBaseline() {
        BoxGroup children = getBoxGroup();
        // A single row passes its tail on only when it is set. With zero or several rows the width
        // is used.
        if (children.getChildren().size() == 1) {
            LineBox row = (LineBox) children.getChildren().get(0);
            if (row.getBoxGroup().getTail() != NodeFactory.UNSET_VALUE) {
                children.setTail(row.getY() + row.getBoxGroup().getTail());
            }
        } else {
            children.setTail(children.getContentHeight());
        }
    }

    @Override
    public final void postLayout() {
        // does nothing
    }

    @Override
    public final void adjustStretchyChildren() {
        // does nothing
    }

    @Override
    public final void adjustSpacing() {
        // does nothing
    }

    @Override
    public void onChildrenLaidOut() {
        // does nothing
    }

    @Override
    public void finishLayout() {
        // does nothing
    }

    @Override
    public final boolean isSimple() {
        BoxGroup children = getBoxGroup();
        // Only a single row that is itself simple makes the table simple. An empty table is not.
        if (children.getChildren().size() == 1) {
            MathBox first = (MathBox) children.getChildren().get(0);
            return first.isSimple();
        }
        return false;
    }

    //
    // Returns the largest math size of the box subtree.
    //
    @Override
    public final double getMaxMathsize() {
        // The own size is the floor, so an empty table returns its own math size.
        double size = getElement().getStyle().getMathsize();

        BoxGroup children = getBoxGroup();
        for (int i = 0; i < children.getChildren().size(); i++) {
            MathBox child = (MathBox) children.getChildren().get(i);
            if (child.getMaxMathsize() > size) {
                size = child.getMaxMathsize();
            }
        }

        return size;
    }

    @Override
    public boolean canBreakAt(int limit, int lineWidth) {
        if (limit < 0) {
            return false;
        }

        BoxGroup children = getBoxGroup();
        // Rows ending before the limit are skipped. Every other row must accept a break at the
        // limit translated into its own x. An empty table can always break.
        for (int i = 0; i < children.getChildren().size(); i++) {
            LineBox row = (LineBox) children.getChildren().get(i);
            if (row.getX() + row.getWidth() < limit) {
                continue;
            }
            if (!row.canBreakAt((limit - row.getX()), lineWidth)) {
                return false;
            }
        }

        return true;
    }

    //
    // Splits the math table at limit. Limit is given in the coordinates
    // of this element.
    //
    public final void splitLines(int limit, int lineWidth) {

        if (getWidth() <= limit) {
            return;
        }
        Row table = (Row) getElement();

        if (limit < 0) {
            return;
        }

        // After the first break, every later row is split at the full line width instead of the
        // limit. This includes each inserted continuation.
        boolean alreadyBroken = false;
        BoxGroup children = getBoxGroup();
        // This is the live child list. Inserting at i + 1 makes the next iteration visit the new
        // row, so overflow that is still too wide is split again.
        List toModify = children.getChildren();
        for (int i = 0; i < toModify.size(); i++) {
            LineBox row = (LineBox) toModify.get(i);
            if (row.getX() + row.getWidth() < limit) {
                continue;
            }

            int rowLimit = limit - row.getX();
            if (alreadyBroken) {
                rowLimit = lineWidth;
            }

            List movedBoxes = row.splitAt(rowLimit, lineWidth);

            // nothing to split, try next row
            if (movedBoxes.size() == 0) {
                continue;
            }

            // A new row without source. "newlinezero" makes layoutContent put it at x 0, or at the
            // right edge when right to left.
            Line newRowCtx = table.createLine((LinebreakElement) null);
            newRowCtx.setParent(table);
            newRowCtx.setIndentAlign("newlinezero");
            alreadyBroken = true;

            LineBox newLine = (LineBox) NodeFactory.create(newRowCtx, this);
            newLine.setX(0);

            List newLineChildren = newLine.getBoxGroup().getChildren();
            for (int j = 0; j < movedBoxes.size(); j++) {
                MathBox b = (MathBox) movedBoxes.get(j);
                // Both the box and its math element are reparented, keeping the two trees in step.
                b.setParent(newLine);
                b.getElement().setParent(newLine.getElement());
                newLineChildren.add(j, b);
            }
            newLine.computeWidth();

            int firstChildX = 0;
            BoxGroup content = newLine.getBoxGroup();

            if (content.getChildren().size() > 0) {
                // Right to left, the visually first child is the last in the list.
                int index = "rtl".equals(newLine.getDirection()) ? (content.getChildren().size() - 1) : 0;
                MathBox firstChild = (MathBox) content.getChildren().get(index);
                firstChildX = firstChild.getX();
            }
            // Children are moved so the first starts at 0. Example: children at 50 and 80 move to
            // 0 and 30.
            if (firstChildX != 0) {
                for (int j = 0; j < content.getChildren().size(); j++) {
                    MathBox bx = (MathBox) content.getChildren().get(j);
                    bx.setX(bx.getX() - firstChildX);
                }
            }
            newLine.computeHeight();
            newLine.computeWidth();
            // The content metrics of the original row are copied to the continuation.
            newLine.getBoxGroup().setContentHeight(row.getBoxGroup().getContentHeight());
            newLine.getBoxGroup().setBaseline(row.getBoxGroup().getBaseline());
            newLine.getBoxGroup().setAxis(row.getBoxGroup().getAxis());
            newLine.getBoxGroup().setTail(row.getBoxGroup().getTail());
            toModify.add(i + 1, newLine);
            newLine.computeWidth();
            // The new row has no y yet, so layout must run again.
            setNeedsLayout(true);

        }
    }

    //
    // Returns true if one or more rows have a stretchy descendant.
    //
    @Override
    public final boolean hasStretchyDescendant() {
        BoxGroup children = getBoxGroup();
        for (int i = 0; i < children.getChildren().size(); i++) {
            MathBox child = (MathBox) children.getChildren().get(i);
            if (child.hasStretchyDescendant()) {
                return true;
            }
        }
        return false;
    }

    //
    // Stretches the rows holding stretchy descendants to the requested width.
    //
    @Override
    public final void stretchWidth(int widthRequest) {

        // Only rows with a stretchy descendant receive the requested width.
        BoxGroup children = getBoxGroup();
        List toModify = children.getChildren();
        for (int i = 0; i < toModify.size(); i++) {
            LineBox row = (LineBox) toModify.get(i);
            if (row.hasStretchyDescendant()) {
                row.stretchWidth(widthRequest);
            }
        }

    }
}
