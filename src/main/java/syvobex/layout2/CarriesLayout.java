/*
 * Draws strike lines across the cells of a stack row on behalf of a carries row. The constructor
 * caches the Carries element's strike defaults. addStrikeLines then walks this row's own children
 * and lets each CarryBox child override those defaults. It finds the cell in the target stack at
 * this row's offset plus the child's index, and appends one LineItem per strike kind named in the
 * resolved value. layoutCells reuses the inherited cell layout and only trims the returned
 * position.
 */
package syvobex.layout2;

import syvobex.common.BorderStyle;
import syvobex.common.color.HexColor;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Carries;
import syvobex.common.entity.LengthUnits;
import syvobex.layout.draw.LineItem;

/**
 * Box that adds strike lines to the cells of a stack
 */
public final class CarriesLayout extends StackRowLayout {

    private Carries styleNode = null;
    private BoxGroup boxGroup = null;

    /**
     * These are row-wide defaults, and a CarryBox child replaces any of them that it holds as
     * non-null.
     */
    private String colorAttr = null;
    private String strikeStyle = null;
    private String strikeSize = null;

    public CarriesLayout(MathElement element, MathBox parent) {
        super(element, parent);
        // The context must be a Carries. Its name, label and size are the default color, strike
        // kind and strike thickness for every cell.
        styleNode = (Carries) getElement();
        boxGroup = getBoxGroup();

        colorAttr = styleNode.getName();
        strikeStyle = styleNode.getCrossout();
        strikeSize = styleNode.getCarryThickness();
    }

    @Override
    public final int layoutCells(int y, int cellWidth, int cellSpacing,
            int rowSpacing, String colAlign) {

        int result = super.layoutCells(y, cellWidth, cellSpacing, rowSpacing,
                colAlign);

        // Half the row spacing is taken off the returned position. This is integer division, so
        // rowSpacing 3 removes 1.
        result = result - (rowSpacing / 2);
        return result;
    }

    public final void addStrikeLines(StackRowLayout stack, int width) {

        // Child i decorates the stack cell at getOffset() + i, so this row's children line up with
        // the stack's cells starting at this row's offset. For example, offset 2 puts child 0 on
        // cell 2.
        for (int i = 0; i < boxGroup.getChildren().size(); i++) {

            MathBox styledChild = (MathBox) boxGroup.getChildren().get(i);

            String colorValue = colorAttr;
            String strikeValue = strikeStyle;
            String strikeSizeValue = strikeSize;

            if (styledChild instanceof CarryBox) {
                CarryBox leaf = (CarryBox) styledChild;
                if (leaf.getColor() != null) {
                    colorValue = leaf.getColor();
                }
                if (leaf.getStrikeValue() != null) {
                    strikeValue = leaf.getStrikeValue();
                }
                if (leaf.getStrikeSizeValue() != null) {
                    strikeSizeValue = leaf.getStrikeSizeValue();
                }
            }

            MathBox cell = stack.getChild(getOffset() + i);
            // Positions for which the stack returns no cell are skipped.
            if (cell == null) {
                continue;
            }

            // The strike value is matched by substring below, so one value naming several kinds,
            // such as both diagonals, adds one line per kind. A null value and "none" add nothing.
            if (strikeValue == null || "none".equals(strikeValue)) {
                continue;
            }

            // Thickness is parsed against the target cell's math size and truncated to int.
            int lineThickness = (int) LengthUnits.parseLength(strikeSizeValue, cell.getElement().getStyle().getMathsize());

            HexColor lineColor = BorderStyle.parseColor(cell.getElement().getStyle().getColor());

            if (strikeValue.indexOf("updiagonalstrike") >= 0) {
                LineItem item = new LineItem();
                item.setVisible(true);
                item.setStrokeWidth(lineThickness);
                item.setColor(lineColor);
                // Ends are inset by half the thickness so the stroke stays within the given width;
                // width 20 and thickness 3 give x from 1 to 18. The line rises from the cell's
                // bottom-left to its top-right.
                item.setX1(lineThickness / 2);
                item.setY1(cell.getHeight() - 1);
                item.setX2(width - 1 - lineThickness / 2);
                item.setY2(1);
                cell.getBoxGroup().getDecorations().add(item);
            }

            if (strikeValue.indexOf("downdiagonalstrike") >= 0) {
                // This mirrors the rising diagonal, running from top-left to bottom-right over the
                // same inset x range.
                LineItem item = new LineItem();
                item.setVisible(true);
                item.setStrokeWidth(lineThickness);
                item.setColor(lineColor);
                item.setX1(lineThickness / 2);
                item.setY1(1);
                item.setX2(width - 1 - lineThickness / 2);
                item.setY2(cell.getHeight() - 1);
                cell.getBoxGroup().getDecorations().add(item);
            }

            if (strikeValue.indexOf("verticalstrike") >= 0) {
                LineItem item = new LineItem();
                item.setVisible(true);
                item.setStrokeWidth(lineThickness);
                item.setColor(lineColor);
                // Both ends sit at the centre of the given width, not the cell's own width, so
                // width 20 gives x 10.
                item.setX1(width / 2);
                item.setY1(1);
                item.setX2(width / 2);
                item.setY2(cell.getHeight() - 1);
                cell.getBoxGroup().getDecorations().add(item);
            }

            if (strikeValue.indexOf("horizontalstrike") >= 0) {
                LineItem item = new LineItem();
                item.setVisible(true);
                item.setStrokeWidth(lineThickness);
                item.setColor(lineColor);
                item.setX1(lineThickness / 2);
                // The line runs midway down the cell: height 11 gives y 5, and height 10 gives 4
                // by integer division.
                item.setY1((cell.getHeight() - 1) / 2);
                item.setX2(width - 1 - lineThickness / 2);
                item.setY2((cell.getHeight() - 1) / 2);
                cell.getBoxGroup().getDecorations().add(item);
            }
        }
    }
}
