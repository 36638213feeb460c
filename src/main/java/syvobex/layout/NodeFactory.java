package syvobex.layout;

import syvobex.common.mathml.node.MathRoot;
import syvobex.common.mathml.node.TableCell;
import syvobex.common.mathml.node.StackLine;
import syvobex.common.mathml.node.LongDiv;
import syvobex.common.mathml.node.StringLiteral;
import syvobex.common.mathml.node.Fenced;
import syvobex.common.mathml.node.Root;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.Fraction;
import syvobex.common.mathml.node.Stack;
import syvobex.common.mathml.node.Enclose;
import syvobex.common.mathml.node.Text;
import syvobex.common.mathml.node.Identifier;
import syvobex.common.mathml.node.Sqrt;
import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.Operator;
import syvobex.common.mathml.node.Multiscripts;
import syvobex.common.mathml.node.Carry;
import syvobex.common.mathml.node.Numeral;
import syvobex.common.mathml.node.Glyph;
import syvobex.common.mathml.node.PaddedNode;
import syvobex.common.mathml.node.Under;
import syvobex.common.mathml.node.Over;
import syvobex.common.mathml.node.Phantom;
import syvobex.common.mathml.node.Placeholder;
import syvobex.common.mathml.node.PreScripts;
import syvobex.common.mathml.node.Space;
import syvobex.common.mathml.node.StackRow;
import syvobex.common.mathml.node.ErrorElement;
import syvobex.common.mathml.node.Superscript;
import syvobex.common.mathml.node.Carries;
import syvobex.common.mathml.node.LinebreakElement;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;
import syvobex.common.mathml.node.Row;
import syvobex.common.mathml.node.Line;
import syvobex.common.mathml.node.TextNode;
import syvobex.common.mathml.node.UnderOver;
import syvobex.common.mathml.node.Subscript;
import syvobex.common.mathml.node.SubSuperscript;
import syvobex.common.mathml.node.Action;
import syvobex.common.mathml.node.StackGroup;
import syvobex.layout2.BoxGroup;
import syvobex.layout2.CellLayout;
import syvobex.layout.box.EnclosureLayout;
import syvobex.layout2.FenceBox;
import syvobex.layout.box.FencedLayout;
import syvobex.layout2.FractionBox;
import syvobex.layout2.FractionBox2;
import syvobex.layout2.FractionLayout;
import syvobex.layout2.AlignedLayout;
import syvobex.layout.box.GlyphLayout;
import syvobex.layout2.GroupBox;
import syvobex.layout2.ImageBox;
import syvobex.layout.box.IdentifierLayout;
import syvobex.layout2.LabeledRow;
import syvobex.layout.box.LayoutBox;
import syvobex.layout2.LeafNode;
import syvobex.layout2.LimitsBox;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;
import syvobex.layout.box.NumeralLayout;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.PaddedLayout;
import syvobex.layout2.PlaceholderLayout;
import syvobex.layout2.RadicalLayout;
import syvobex.layout.box.Row2Layout;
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
    if (element instanceof MathRoot) {
      elementLayout = new LayoutBox(element, parent);
    } else if (element instanceof Glyph) {
      elementLayout = new ImageBox(element, parent);
    } else if (element instanceof Enclose) {
      elementLayout = new GlyphLayout(element, parent);
    } else if (element instanceof Text) {
      elementLayout = new GroupBox(element, parent);
    } else if (element instanceof Identifier) {
      elementLayout = new IdentifierLayout(element, parent);
    } else if (element instanceof Numeral) {
      elementLayout = new NumeralLayout(element, parent);
    } else if (element instanceof Operator) {
      elementLayout = new OperatorLayout(element, parent);
    } else if (element instanceof Superscript) {
      elementLayout = new SingleScriptLayout(element, parent);
    } else if (element instanceof StringLiteral) {
      elementLayout = new FenceBox(element, parent);
    } else if (element instanceof Fraction) {
      elementLayout = new FractionBox(element, parent);
    } else if (element instanceof Root) {
      elementLayout = new FractionBox2(element, parent);
    } else if (element instanceof ErrorElement) {
      elementLayout = new Row2Layout(element, parent);
    } else if (element instanceof PaddedNode) {
      elementLayout = new PaddedLayout(element, parent);
    } else if (element instanceof Phantom) {
      elementLayout = new LeafNode(element, parent);
    } else if (element instanceof Fenced) {
      elementLayout = new FencedLayout(element, parent);
    } else if (element instanceof LongDiv) {
      elementLayout = new EnclosureLayout(element, parent);
    } else if (element instanceof Placeholder) {
      elementLayout = new PlaceholderLayout(element, parent);
    } else if (element instanceof Subscript) {
      elementLayout = new ScriptBoxLayout(element, parent);
    } else if (element instanceof SubSuperscript) {
      elementLayout = new TripleScriptLayout(element, parent);
    } else if (element instanceof Under) {
      elementLayout = new LabeledRow(element, parent);
    } else if (element instanceof Over) {
      elementLayout = new StackLayout2(element, parent);
    } else if (element instanceof UnderOver) {
      elementLayout = new LimitsBox(element, parent);
    } else if (element instanceof Multiscripts) {
      elementLayout = new TableLayout2(element, parent);
    } else if (element instanceof Table) {
      // A Table becomes a TableRowLayout wrapping a TableLayout that has already
      // been laid out. A non-table one becomes a TableLayout.
      Table sepNode = (Table) element;
      if (sepNode.hasLabeledRow()) {
        elementLayout = new TableRowLayout(element, parent);

        // The row layout, not the caller's parent, is the parent of this table.
        TableLayout box2 = new TableLayout(element, elementLayout);
        box2.layoutWithContext();
        elementLayout.getGroup().getChildren().add(box2);

        TableRowLayout rnode = (TableRowLayout) elementLayout;

        BoxGroup boxGroup = rnode.getGroup();
        // Size 1 means the group held nothing before the table was added.
        if (boxGroup.getChildren().size() == 1) {
          TableLayout node0 = (TableLayout) boxGroup.getChildren().get(0);
          List children1 = node0.getGroup().getChildren();
          // Lift the scripts of script boxes into the row group
          for (int i2 = 0; i2 < children1.size(); i2++) {
            MathBox cell = (MathBox) children1.get(i2);
            if (cell instanceof ScriptBox) {
              ScriptBox sb = (ScriptBox) cell;
              boxGroup.getChildren().add(sb.getScripts());
            }
          }
        }
        // The table row is returned without a further layout pass
        return elementLayout;
      } else {
        // The caller's parent is not passed, so this layout starts with a null parent.
        elementLayout = new TableLayout(element, null);
      }
    } else if (element instanceof LabeledTableRow) {
      elementLayout = new ScriptBox(element, parent);
    } else if (element instanceof TableCell) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof TableRow) {
      elementLayout = new TableRowBox(element, parent);
    } else if (element instanceof TableCell) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof Stack) {
      elementLayout = new AlignedLayout(element, parent);
    } else if (element instanceof StackGroup) {
      elementLayout = new RowBox3(element, parent);
    } else if (element instanceof StackLine) {
      elementLayout = new FractionLayout(element, parent);
    } else if (element instanceof Sqrt) {
      elementLayout = new RadicalLayout(element, parent);
    } else if (element instanceof Space) {
      elementLayout = new SpacingLayout(element, parent);
    } else if (element instanceof Carries) {
      elementLayout = new StrikeDecorator(element, parent);
    } else if (element instanceof StackRow) {
      elementLayout = new StackLayout(element, parent);
    } else if (element instanceof TextNode) {
      elementLayout = new WordBox(element, parent);
    } else if (element instanceof Carry) {
      elementLayout = new StyleAttrs(element, parent);
    } else if (element instanceof Row) {
      elementLayout = new LineLayout(element, parent);
    } else if (element instanceof Line) {
      elementLayout = new RowBox2(element, parent);
    } else if (element instanceof LinebreakElement) {
      elementLayout = new SpaceLayout(element, parent);
    } else if (element instanceof Action) {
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
