package syvobex.layout;

import syvobex.common.mathml.node.Anchor;
import syvobex.common.mathml.node.Container;
import syvobex.common.mathml.node.Decoration;
import syvobex.common.mathml.node.Enclosure;
import syvobex.common.mathml.node.Fence;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.FencedNode;
import syvobex.common.mathml.node.FirstChildGroup;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Frame;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.node.Group;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Marker;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.MathStyledElement;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Notation;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.PairLayout;
import syvobex.common.mathml.node.PairNode;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.PreScripts;
import syvobex.common.mathml.node.Reference;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Row2;
import syvobex.common.mathml.node.Script;
import syvobex.common.mathml.node.SizedGroup;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.StyledContainer;
import syvobex.common.mathml.node.StyledElement;
import syvobex.common.mathml.node.TableNode;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.TextNode;
import syvobex.common.mathml.node.TripleLayout;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.ValuePairElement;
import syvobex.common.mathml.node.Wrapper;
import syvobex.layout2.BoxGroup;
import syvobex.layout2.CellLayout;
import syvobex.layout.box.LongDivLayout;
import syvobex.layout2.FenceBox;
import syvobex.layout.box.FencedLayout;
import syvobex.layout2.FractionBox;
import syvobex.layout2.FractionBox2;
import syvobex.layout2.FractionLayout;
import syvobex.layout2.AlignedLayout;
import syvobex.layout.box.EncloseLayout;
import syvobex.layout2.GroupBox;
import syvobex.layout2.ImageBox;
import syvobex.layout.box.IdentifierLayout;
import syvobex.layout2.LabeledRow;
import syvobex.layout.box.FormulaLayout;
import syvobex.layout2.LeafNode;
import syvobex.layout2.LimitsBox;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;
import syvobex.layout.box.NumeralLayout;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.PaddedLayout;
import syvobex.layout2.PlaceholderLayout;
import syvobex.layout2.RadicalLayout;
import syvobex.layout.box.ErrorLayout;
import syvobex.layout2.RowBox2;
import syvobex.layout2.RowBox3;
import syvobex.layout2.ScriptBox;
import syvobex.layout2.ScriptBoxLayout;
import syvobex.layout2.SingleScriptLayout;
import syvobex.layout.box.SpaceLayout;
import syvobex.layout2.SpacerNode;
import syvobex.layout2.SpacingLayout;
import syvobex.layout2.StackLayout;
import syvobex.layout2.StackLayout2;
import syvobex.layout2.StrikeDecorator;
import syvobex.layout2.StyleAttrs;
import syvobex.layout2.SwitchBox;
import syvobex.layout2.TableLayout;
import syvobex.layout2.TableLayout2;
import syvobex.layout2.TableRowBox;
import syvobex.layout2.TableRowLayout;
import syvobex.layout2.WordBox;
import syvobex.layout2.TripleScriptLayout;

import java.util.List;

/**
 * Maps an element to its layout box. Checks run in order and the first match wins, so a class
 * passing several tests gets the earliest branch's layout.
 */
public final class NodeFactory {
  /**
   * Public and non-final, so any code can reassign this marker value.
   */
  public static int UNSET_VALUE = -100000;

  /**
   * A null element matches no test and gets a plain MathBox.
   */
  public static MathBox create(MathElement element, MathBox parent) {
    MathBox elementLayout = null;
    if (element instanceof Anchor) {
      elementLayout = new FormulaLayout(element, parent);
    } else if (element instanceof Operator) {
      elementLayout = new ImageBox(element, parent);
    } else if (element instanceof Glyph) {
      elementLayout = new EncloseLayout(element, parent);
    } else if (element instanceof Group) {
      elementLayout = new GroupBox(element, parent);
    } else if (element instanceof Identifier) {
      elementLayout = new IdentifierLayout(element, parent);
    } else if (element instanceof Numeral) {
      elementLayout = new NumeralLayout(element, parent);
    } else if (element instanceof MathStyledElement) {
      elementLayout = new OperatorLayout(element, parent);
    } else if (element instanceof Script) {
      elementLayout = new SingleScriptLayout(element, parent);
    } else if (element instanceof Fence) {
      elementLayout = new FenceBox(element, parent);
    } else if (element instanceof Fraction) {
      elementLayout = new FractionBox(element, parent);
    } else if (element instanceof FencedNode) {
      elementLayout = new FractionBox2(element, parent);
    } else if (element instanceof Row2) {
      elementLayout = new ErrorLayout(element, parent);
    } else if (element instanceof PaddedNode) {
      elementLayout = new PaddedLayout(element, parent);
    } else if (element instanceof Phantom) {
      elementLayout = new LeafNode(element, parent);
    } else if (element instanceof Fenced) {
      elementLayout = new FencedLayout(element, parent);
    } else if (element instanceof Enclosure) {
      elementLayout = new LongDivLayout(element, parent);
    } else if (element instanceof Placeholder) {
      elementLayout = new PlaceholderLayout(element, parent);
    } else if (element instanceof Under) {
      elementLayout = new ScriptBoxLayout(element, parent);
    } else if (element instanceof UnderOver) {
      elementLayout = new TripleScriptLayout(element, parent);
    } else if (element instanceof PairLayout) {
      elementLayout = new LabeledRow(element, parent);
    } else if (element instanceof PairNode) {
      elementLayout = new StackLayout2(element, parent);
    } else if (element instanceof TripleLayout) {
      elementLayout = new LimitsBox(element, parent);
    } else if (element instanceof Multiscripts) {
      elementLayout = new TableLayout2(element, parent);
    } else if (element instanceof StyledElement) {
      // A table StyledElement becomes a TableRowLayout wrapping a TableLayout that has already
      // been laid out. A non-table one becomes a TableLayout.
      StyledElement grid = (StyledElement) element;
      if (grid.isTable()) {
        elementLayout = new TableRowLayout(element, parent);

        // The row layout, not the caller's parent, is the parent of this table.
        TableLayout table = new TableLayout(element, elementLayout);
        table.layoutWithContext();
        elementLayout.getGroup().getChildren().add(table);

        BoxGroup boxGroup = elementLayout.getGroup();
        // Size 1 means the group held nothing before the table was added.
        if (boxGroup.getChildren().size() == 1) {
          TableLayout firstTable = (TableLayout) boxGroup.getChildren().get(0);
          List rows = firstTable.getGroup().getChildren();
          // Lift the scripts of script boxes into the row group
          for (int i = 0; i < rows.size(); i++) {
            MathBox row = (MathBox) rows.get(i);
            if (row instanceof ScriptBox) {
              ScriptBox labeledRow = (ScriptBox) row;
              boxGroup.getChildren().add(labeledRow.getScripts());
            }
          }
        }
        // The table row is returned without a further layout pass
        return elementLayout;
      } else {
        // The caller's parent is not passed, so this layout starts with a null parent.
        elementLayout = new TableLayout(element, null);
      }
    } else if (element instanceof FirstChildGroup) {
      elementLayout = new ScriptBox(element, parent);
    } else if (element instanceof Container) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof StyledContainer) {
      elementLayout = new TableRowBox(element, parent);
    } else if (element instanceof Container) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof Frame) {
      elementLayout = new AlignedLayout(element, parent);
    } else if (element instanceof Wrapper) {
      elementLayout = new RowBox3(element, parent);
    } else if (element instanceof Decoration) {
      elementLayout = new FractionLayout(element, parent);
    } else if (element instanceof Marker) {
      elementLayout = new RadicalLayout(element, parent);
    } else if (element instanceof Reference) {
      elementLayout = new SpacingLayout(element, parent);
    } else if (element instanceof SizedGroup) {
      elementLayout = new StrikeDecorator(element, parent);
    } else if (element instanceof Row) {
      elementLayout = new StackLayout(element, parent);
    } else if (element instanceof TextNode) {
      elementLayout = new WordBox(element, parent);
    } else if (element instanceof Notation) {
      elementLayout = new StyleAttrs(element, parent);
    } else if (element instanceof TableNode) {
      elementLayout = new LineLayout(element, parent);
    } else if (element instanceof TableRow) {
      elementLayout = new RowBox2(element, parent);
    } else if (element instanceof Space) {
      elementLayout = new SpaceLayout(element, parent);
    } else if (element instanceof ValuePairElement) {
      elementLayout = new SwitchBox(element, parent);
    } else if (element instanceof PreScripts) {
      elementLayout = new SpacerNode(element, parent);
    } else {
      // Fallback for any type not listed above.
      elementLayout = new MathBox(element, parent);
    }

    // Create layout
    elementLayout.layoutWithContext();

    return elementLayout;
  }
}
