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
import syvobex.layout.box.EnclosureLayout;
import syvobex.layout2.StringLiteralBox;
import syvobex.layout.box.FencedLayout;
import syvobex.layout2.FractionBox;
import syvobex.layout2.RootBox;
import syvobex.layout2.StackLineLayout;
import syvobex.layout2.StackBox;
import syvobex.layout.box.GlyphLayout;
import syvobex.layout2.TextBox;
import syvobex.layout2.ImageBox;
import syvobex.layout.box.IdentifierLayout;
import syvobex.layout2.UnderLayout;
import syvobex.layout.box.LayoutBox;
import syvobex.layout2.PhantomBox;
import syvobex.layout2.UnderOverLayout;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;
import syvobex.layout.box.NumeralLayout;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.PaddedLayout;
import syvobex.layout2.PlaceholderLayout;
import syvobex.layout2.RadicalLayout;
import syvobex.layout.box.Row2Layout;
import syvobex.layout2.LineBox;
import syvobex.layout2.StackGroupLayout;
import syvobex.layout2.LabeledRowBox;
import syvobex.layout2.SubscriptLayout;
import syvobex.layout2.SuperscriptLayout;
import syvobex.layout.box.SpaceLayout;
import syvobex.layout2.PrescriptsBox;
import syvobex.layout2.SpacingLayout;
import syvobex.layout2.StackRowLayout;
import syvobex.layout2.OverLayout;
import syvobex.layout2.CarriesLayout;
import syvobex.layout2.CarryBox;
import syvobex.layout2.ActionBox;
import syvobex.layout2.TableLayout;
import syvobex.layout2.MultiscriptsLayout;
import syvobex.layout2.TableRowBox;
import syvobex.layout2.LabeledTableLayout;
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
      elementLayout = new LayoutBox(element, parent);
    } else if (element instanceof Operator) {
      elementLayout = new ImageBox(element, parent);
    } else if (element instanceof Glyph) {
      elementLayout = new GlyphLayout(element, parent);
    } else if (element instanceof Group) {
      elementLayout = new TextBox(element, parent);
    } else if (element instanceof Identifier) {
      elementLayout = new IdentifierLayout(element, parent);
    } else if (element instanceof Numeral) {
      elementLayout = new NumeralLayout(element, parent);
    } else if (element instanceof MathStyledElement) {
      elementLayout = new OperatorLayout(element, parent);
    } else if (element instanceof Script) {
      elementLayout = new SuperscriptLayout(element, parent);
    } else if (element instanceof Fence) {
      elementLayout = new StringLiteralBox(element, parent);
    } else if (element instanceof Fraction) {
      elementLayout = new FractionBox(element, parent);
    } else if (element instanceof FencedNode) {
      elementLayout = new RootBox(element, parent);
    } else if (element instanceof Row2) {
      elementLayout = new Row2Layout(element, parent);
    } else if (element instanceof PaddedNode) {
      elementLayout = new PaddedLayout(element, parent);
    } else if (element instanceof Phantom) {
      elementLayout = new PhantomBox(element, parent);
    } else if (element instanceof Fenced) {
      elementLayout = new FencedLayout(element, parent);
    } else if (element instanceof Enclosure) {
      elementLayout = new EnclosureLayout(element, parent);
    } else if (element instanceof Placeholder) {
      elementLayout = new PlaceholderLayout(element, parent);
    } else if (element instanceof Under) {
      elementLayout = new SubscriptLayout(element, parent);
    } else if (element instanceof UnderOver) {
      elementLayout = new TripleScriptLayout(element, parent);
    } else if (element instanceof PairLayout) {
      elementLayout = new UnderLayout(element, parent);
    } else if (element instanceof PairNode) {
      elementLayout = new OverLayout(element, parent);
    } else if (element instanceof TripleLayout) {
      elementLayout = new UnderOverLayout(element, parent);
    } else if (element instanceof Multiscripts) {
      elementLayout = new MultiscriptsLayout(element, parent);
    } else if (element instanceof StyledElement) {
      // A table StyledElement becomes a LabeledTableLayout wrapping a TableLayout that has already
      // been laid out. A non-table one becomes a TableLayout.
      StyledElement sepNode = (StyledElement) element;
      if (sepNode.isTable()) {
        elementLayout = new LabeledTableLayout(element, parent);

        // The row layout, not the caller's parent, is the parent of this table.
        TableLayout box2 = new TableLayout(element, elementLayout);
        box2.layoutWithContext();
        elementLayout.getBoxGroup().getChildren().add(box2);

        LabeledTableLayout rnode = (LabeledTableLayout) elementLayout;

        BoxGroup boxGroup = rnode.getBoxGroup();
        // Size 1 means the group held nothing before the table was added.
        if (boxGroup.getChildren().size() == 1) {
          TableLayout node0 = (TableLayout) boxGroup.getChildren().get(0);
          List children1 = node0.getBoxGroup().getChildren();
          // Lift the labels of labeled rows into the row group
          for (int i2 = 0; i2 < children1.size(); i2++) {
            MathBox cell = (MathBox) children1.get(i2);
            if (cell instanceof LabeledRowBox) {
              LabeledRowBox sb = (LabeledRowBox) cell;
              boxGroup.getChildren().add(sb.getLabel());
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
      elementLayout = new LabeledRowBox(element, parent);
    } else if (element instanceof Container) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof StyledContainer) {
      elementLayout = new TableRowBox(element, parent);
    } else if (element instanceof Container) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof Frame) {
      elementLayout = new StackBox(element, parent);
    } else if (element instanceof Wrapper) {
      elementLayout = new StackGroupLayout(element, parent);
    } else if (element instanceof Decoration) {
      elementLayout = new StackLineLayout(element, parent);
    } else if (element instanceof Marker) {
      elementLayout = new RadicalLayout(element, parent);
    } else if (element instanceof Reference) {
      elementLayout = new SpacingLayout(element, parent);
    } else if (element instanceof SizedGroup) {
      elementLayout = new CarriesLayout(element, parent);
    } else if (element instanceof Row) {
      elementLayout = new StackRowLayout(element, parent);
    } else if (element instanceof TextNode) {
      elementLayout = new WordBox(element, parent);
    } else if (element instanceof Notation) {
      elementLayout = new CarryBox(element, parent);
    } else if (element instanceof TableNode) {
      elementLayout = new LineLayout(element, parent);
    } else if (element instanceof TableRow) {
      elementLayout = new LineBox(element, parent);
    } else if (element instanceof Space) {
      elementLayout = new SpaceLayout(element, parent);
    } else if (element instanceof ValuePairElement) {
      elementLayout = new ActionBox(element, parent);
    } else if (element instanceof PreScripts) {
      elementLayout = new PrescriptsBox(element, parent);
    } else {
      // Fallback for any type not listed above.
      elementLayout = new MathBox(element, parent);
    }

    // Create layout
    elementLayout.layoutWithContext();

    return elementLayout;
  }
}
