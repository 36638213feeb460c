/*
 * Lays out a tree of stack rows by recursing through nested groups, cell rows, carries rows and
 * StackLineLayout children. Every walk dispatches on child type and descends into nested
 * StackGroupLayouts. Where cells are counted or measured, CarriesLayout is treated apart from
 * other StackRowLayouts, so it must be tested before its superclass. Column positions are held as
 * offsets on rows and as spacing on lines; layoutRows, normalizeOffset and the align methods
 * rewrite them. measureRow assigns vertical positions, and applyStrikes pairs each carries row
 * with the cell row that follows it.
 */
package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.StackGroup;
import syvobex.layout.NodeFactory;

import java.util.List;

/**
 * Groups stack cells and nested rows and lays them out
 */
public class StackGroupLayout extends MathBox {

    /**
     * The StackGroup supplies the padding flag, start offset and step. The box group's child list
     * is what every walk below traverses and rewrites.
     */
    private StackGroup group = null;
    private BoxGroup boxGroup = null;

    /**
     * Constructor
     *
     * @param element the box element supplying all information
     * @param parent the parent math element
     */
    public StackGroupLayout(MathElement element, MathBox parent) {
        super(element, parent);
        boxGroup = getBoxGroup();
        // The context must be a StackGroup. Its padding, start offset and step are read during
        // layout.
        group = (StackGroup) getElement();
    }

    /**
     * Positions are not set here: measureRow assigns children their y values, and the offset
     * methods set columns.
     */
    @Override
    public void layoutContent() {
        // does nothing
    }

    /**
     * The y argument only feeds the returned value, since children are placed relative to this box
     * starting from 0. columnCount is passed on only to nested groups and lines. Example: y 10,
     * height 30 and rowSpacing 4 return 44.
     */
    public final int measureRow(int y, int columnCount, int cellWidth, int cellSpacing, int rowSpacing,
                                String colAlign) {
        int childY = 0;
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox child = (MathBox) boxGroup.getChildren().get(i);
            // The running value childY is the y of each child. Nested rows, stacks and lines
            // advance it. Other children take the current value without advancing it.
            child.setY(childY);
            if (child instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) child;
                // A nested group takes childY as its start and hands back childY plus its height
                // and one rowSpacing, so consecutive nested groups are separated by that gap.
                childY = row.measureRow(childY, columnCount, cellWidth, cellSpacing, rowSpacing, colAlign);
            } else if (child instanceof StackRowLayout) {
                StackRowLayout stack = (StackRowLayout) child;
                childY = stack.layoutCells(childY, cellWidth, cellSpacing, rowSpacing, colAlign);
            } else if (child instanceof StackLineLayout) {
                StackLineLayout stackLine = (StackLineLayout) child;
                childY = stackLine.layoutLine(childY, columnCount, cellWidth, cellSpacing, rowSpacing);
            }
            // Padding adds 2 * rowSpacing once, after the first child.
            if (i == 0 && group.isPadded()) {
                childY += 2 * rowSpacing;
            }
        }
        // Width and height are computed only after every child has its y, so the height spans the
        // nested rows just placed.
        computeWidth();
        computeHeight();
        // The result is y plus this row's height and one rowSpacing gap. The height comes from the
        // children just placed.
        return y + getHeight() + rowSpacing;
    }

    /**
     * Collection is depth first. CarriesLayout is a StackRowLayout, so decorators are collected
     * too.
     */
    public final void collectLeaves(List leaves) {
        List children = boxGroup.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.collectLeaves(leaves);
            } else if (box instanceof StackRowLayout) {
                // Cell rows and carries rows alike are appended in child order. The list is added
                // to, not cleared, so several groups can be gathered into one list.
                leaves.add(box);
            }
        }
    }

    /**
     * pos is a zero-based index over cell rows only, counted depth first, and a nested group that
     * does not hold it consumes its countCells() from pos. Example: children [group with 2 cells,
     * row A] and pos 2 get null from the group, pos becomes 0, then A is returned. A pos at or
     * past the total, or a negative pos, yields null.
     */
    public final StackRowLayout getCellAt(int pos) {
        List children = boxGroup.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                StackRowLayout cell = row.getCellAt(pos);
                if (cell != null) {
                    return cell;
                }
                pos -= row.countCells();

            } else if (box instanceof CarriesLayout) {
                continue;
            } else if (box instanceof StackRowLayout) {
                if (pos == 0) {
                    return (StackRowLayout) box;
                }
                pos--;
            }
        }
        return null;
    }

    /**
     * Counts cell rows depth first, excluding carries rows, which is exactly the range getCellAt
     * indexes.
     */
    public final int countCells() {
        int result = 0;
        List children = boxGroup.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                result += row.countCells();
            } else if (box instanceof CarriesLayout) {
                // do nothing
            } else if (box instanceof StackRowLayout) {
                result++;
            }
        }
        return result;
    }

    /**
     * Each carries row decorates the sibling that follows it, or, when that sibling is a nested
     * group, the first StackRowLayout found inside it. A carries row that is the last child, or
     * whose follower is a line or yields no row, draws nothing. cellWidth becomes the horizontal
     * extent of every strike line.
     */
    public final void applyStrikes(int cellWidth) {
        List children = boxGroup.getChildren();
        for (int i = 0; i < children.size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.applyStrikes(cellWidth);
            } else if (box instanceof CarriesLayout) {
                CarriesLayout strike = (CarriesLayout) box;
                MathBox nextCell = null;
                if (i < children.size() - 1) {
                    nextCell = (MathBox) boxGroup.getChildren().get(i + 1);
                    if (nextCell instanceof StackGroupLayout) {
                        StackGroupLayout row = (StackGroupLayout) nextCell;
                        nextCell = row.findNextCell();
                    }
                }
                if (nextCell != null && nextCell instanceof StackRowLayout) {
                    strike.addStrikeLines((StackRowLayout) nextCell, cellWidth);
                }
            }
        }
    }

    //
    // Returns the first stack cell, descending into nested rows.
    //
    private MathBox findNextCell() {
        // The labelled continue restarts the scan inside the first nested group met, so the search
        // commits to that group. If that group holds no row the result is null, and later siblings
        // are not examined.
        StackGroupLayout rowBox = this;
        descend:
        while (true) {
            List children = rowBox.boxGroup.getChildren();
            for (int i = 0; i < children.size(); i++) {
                MathBox box = (MathBox) rowBox.boxGroup.getChildren().get(i);
                if (box instanceof StackGroupLayout) {
                    rowBox = (StackGroupLayout) box;
                    continue descend;
                } else if (box instanceof StackRowLayout) {
                    return box;
                }
            }
            return null;
        }
    }

    /**
     * Returns the largest getMaxWidth among cell rows at any depth, ignoring carries rows and
     * lines, or 0 when there are none.
     */
    public final int getMaxCellWidth() {

        int result = 0;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            int cellWidth = 0;
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                cellWidth = row.getMaxCellWidth();
            } else if (box instanceof CarriesLayout) {
                // do nothing
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                cellWidth = child.getMaxWidth();
            }

            if (cellWidth > result) {
                result = cellWidth;
            }
        }

        return result;
    }

    /**
     * A row's end column is its offset plus its child count, so offset 2 with 3 children ends at
     * 5. Carries rows count here, unlike in getMaxCellWidth, and lines do not.
     */
    public final int getMaxEndColumn() {

        int result = 0;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            int colCount = 0;
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                colCount = row.getMaxEndColumn();
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                colCount = child.getOffset() + child.getBoxGroup().getChildren().size();
            }

            if (colCount > result) {
                result = colCount;
            }
        }

        return result;
    }

    //
    // Sets min offset to zero.
    //
    public final void normalizeOffset() {

        // Shifts so the smallest offset becomes 0, with line spacing counted as an offset.
        // Example: offsets 3 and 5 with spacing 4 become 0, 2 and 1.
        int minOffset = findMinOffset();
        shiftBy(-minOffset);
    }

    /**
     * The argument is a delta added to every row offset and line spacing at any depth, not a
     * minimum.
     */
    private void shiftBy(int minOffset) {

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.shiftBy(minOffset);
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                child.setOffset(child.getOffset() + minOffset);
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                child.setSpacing(child.getSpacing() + minOffset);
            }
        }

    }

    /**
     * -UNSET_VALUE is both the starting value and the marker for a child that supplied no offset.
     * Carries rows count as rows here. A nested group with no offset-bearing children returns 0,
     * which then takes part in the minimum like any other offset.
     */
    private int findMinOffset() {

        int result = -NodeFactory.UNSET_VALUE;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            int offset = -NodeFactory.UNSET_VALUE;
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                offset = row.findMinOffset();
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                offset = child.getOffset();
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                offset = child.getSpacing();
            }

            if (offset != -NodeFactory.UNSET_VALUE && offset < result) {
                result = offset;
            }
        }

        if (result == -NodeFactory.UNSET_VALUE) {
            return 0;
        }
        return result;
    }

    //
    // Moves each child back by a running offset that starts at from plus
    // the start offset and grows by one step per child.
    //
    public final void layoutRows(int from) {

        // A nested group receives the running offset as its own from, so its start offset adds on
        // top. Example: from 0, start offset 1, step 1 and three rows reduce their offsets by 1, 2
        // and 3. The step is added after every child, whatever its type.
        int offset = from + group.getStartOffset();

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.layoutRows(offset);
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                child.setOffset(child.getOffset() - offset);
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                child.setSpacing(child.getSpacing() - offset);
            }

            offset += group.getStep();
        }

    }

    /**
     * Applied at every depth, carries rows included. Example: reqCount 5 and a stack of 3 rows
     * move that stack's offset by 2.
     */
    public final void alignBottom(int reqCount) {
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.alignBottom(reqCount);
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                // Stacks are pushed down by the rows they lack. Lines get reqCount as their
                // spacing outright rather than as a shift.
                int reqOffset = reqCount - child.getRowCount();
                child.setOffset(child.getOffset() + reqOffset);
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                child.setSpacing(reqCount);
            }
        }
    }

    //
    // Gets the number of rows.
    //
    public final int getMaxHeight() {

        // This counts rows, not pixels: it is the largest getRowCount of any stack row at any
        // depth, or 0, and lines add nothing.
        int result = 0;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            int rowCount = 0;
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                rowCount = row.getMaxHeight();
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                rowCount = child.getRowCount();
            }

            if (rowCount > result) {
                result = rowCount;
            }
        }

        return result;
    }

    public final void alignCenter(int reqCount) {
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.alignCenter(reqCount);
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                // The shift is half the unused columns, truncated, so reqCount 5 and 2 children
                // shift by 1.
                int reqOffset = (reqCount - child.getBoxGroup().getChildren().size()) / 2;
                child.setOffset(child.getOffset() + reqOffset);
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                child.setSpacing(reqCount);
            }
        }
    }

    public final void alignRight(int reqCount) {
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                row.alignRight(reqCount);
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                // The row ends at its old offset plus reqCount, so reqCount 5 with 2 children
                // shifts by 3.
                int reqOffset = reqCount - child.getBoxGroup().getChildren().size();
                child.setOffset(child.getOffset() + reqOffset);
            } else if (box instanceof StackLineLayout) {
                StackLineLayout child = (StackLineLayout) box;
                child.setSpacing(reqCount);
            }
        }
    }

    /**
     * Returns the largest number of direct children of any stack row at any depth, carries rows
     * included, or 0.
     */
    public final int getMaxChildCount() {

        int result = 0;

        for (int i = 0; i < boxGroup.getChildren().size(); i++) {
            MathBox box = (MathBox) boxGroup.getChildren().get(i);
            int childCount = 0;
            if (box instanceof StackGroupLayout) {
                StackGroupLayout row = (StackGroupLayout) box;
                childCount = row.getMaxChildCount();
            } else if (box instanceof StackRowLayout) {
                StackRowLayout child = (StackRowLayout) box;
                childCount = child.getBoxGroup().getChildren().size();
            }

            if (childCount > result) {
                result = childCount;
            }
        }

        return result;
    }

}
