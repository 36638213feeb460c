/*
 * Turns a parsed math element into its layout box. create picks a box class by testing the
 * element's runtime type against a fixed chain of instanceof checks, builds the box with the
 * caller's parent box, and runs layoutWithContext on it once before returning it. Tables can take
 * a different route: a labeled-table box is built around an already laid-out TableLayout and
 * returned without that final layout call. The class keeps no state between calls apart from the
 * public static UNSET_VALUE.
 */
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
import syvobex.layout.box.LongDivLayout;
import syvobex.layout2.StringLiteralBox;
import syvobex.layout.box.FencedLayout;
import syvobex.layout2.FractionBox;
import syvobex.layout2.RootBox;
import syvobex.layout2.StackLineLayout;
import syvobex.layout2.StackBox;
import syvobex.layout.box.EncloseLayout;
import syvobex.layout2.TextBox;
import syvobex.layout2.ImageBox;
import syvobex.layout.box.IdentifierLayout;
import syvobex.layout2.UnderLayout;
import syvobex.layout.box.FormulaLayout;
import syvobex.layout2.PhantomBox;
import syvobex.layout2.UnderOverLayout;
import syvobex.layout2.LineLayout;
import syvobex.layout2.MathBox;
import syvobex.layout.box.NumeralLayout;
import syvobex.layout2.OperatorLayout;
import syvobex.layout2.PaddedLayout;
import syvobex.layout2.PlaceholderLayout;
import syvobex.layout2.RadicalLayout;
import syvobex.layout.box.ErrorLayout;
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
 * Dispatcher with only static members; callers use create directly.
 */
public final class NodeFactory {
  /**
   * Public, static and not final, so every reader sees whatever value was last assigned to it from
   * anywhere in the program.
   */
  public static int UNSET_VALUE = -100000;

  /**
   * Returns a box that has already been laid out, except on the labeled-table path. The first
   * instanceof test that matches wins, so when one element class extends another, branch order
   * decides which box it gets, and moving a branch can change the layout of every subtype below
   * it. A null element matches no test and falls through to a plain MathBox.
   */
  public static MathBox create(MathElement element, MathBox parent) {
    MathBox elementLayout = null;
    if (element instanceof MathRoot) {
      elementLayout = new FormulaLayout(element, parent);
    } else if (element instanceof Glyph) {
      elementLayout = new ImageBox(element, parent);
    } else if (element instanceof Enclose) {
      elementLayout = new EncloseLayout(element, parent);
    } else if (element instanceof Text) {
      elementLayout = new TextBox(element, parent);
    } else if (element instanceof Identifier) {
      elementLayout = new IdentifierLayout(element, parent);
    } else if (element instanceof Numeral) {
      elementLayout = new NumeralLayout(element, parent);
    } else if (element instanceof Operator) {
      elementLayout = new OperatorLayout(element, parent);
    } else if (element instanceof Superscript) {
      elementLayout = new SuperscriptLayout(element, parent);
    } else if (element instanceof StringLiteral) {
      elementLayout = new StringLiteralBox(element, parent);
    } else if (element instanceof Fraction) {
      elementLayout = new FractionBox(element, parent);
    } else if (element instanceof Root) {
      elementLayout = new RootBox(element, parent);
    } else if (element instanceof ErrorElement) {
      elementLayout = new ErrorLayout(element, parent);
    } else if (element instanceof PaddedNode) {
      elementLayout = new PaddedLayout(element, parent);
    } else if (element instanceof Phantom) {
      elementLayout = new PhantomBox(element, parent);
    } else if (element instanceof Fenced) {
      elementLayout = new FencedLayout(element, parent);
    } else if (element instanceof LongDiv) {
      elementLayout = new LongDivLayout(element, parent);
    } else if (element instanceof Placeholder) {
      elementLayout = new PlaceholderLayout(element, parent);
    } else if (element instanceof Subscript) {
      elementLayout = new SubscriptLayout(element, parent);
    } else if (element instanceof SubSuperscript) {
      // SubSuperscript is tested only after Superscript and Subscript, so it reaches
      // TripleScriptLayout only if it is an instance of neither.
      elementLayout = new TripleScriptLayout(element, parent);
    } else if (element instanceof Under) {
      elementLayout = new UnderLayout(element, parent);
    } else if (element instanceof Over) {
      elementLayout = new OverLayout(element, parent);
    } else if (element instanceof UnderOver) {
      elementLayout = new UnderOverLayout(element, parent);
    } else if (element instanceof Multiscripts) {
      elementLayout = new MultiscriptsLayout(element, parent);
    } else if (element instanceof Table) {
      // A Table becomes a LabeledTableLayout wrapping a TableLayout that has already
      // been laid out. A non-table one becomes a TableLayout.
      Table grid = (Table) element;
      // On the labeled path the outer LabeledTableLayout is made first so it can be the parent
      // passed to the inner TableLayout, and the inner table is laid out before its rows are read
      // below.
      if (grid.hasLabeledRow()) {
        elementLayout = new LabeledTableLayout(element, parent);

        TableLayout table = new TableLayout(element, elementLayout);
        // The inner table is laid out here, before it is attached and before its rows are read,
        // since the outer box gets no layout call of its own on this path.
        table.layoutWithContext();
        elementLayout.getBoxGroup().getChildren().add(table);

        BoxGroup boxGroup = elementLayout.getBoxGroup();
        // The size check holds when the LabeledTableLayout constructor left its group empty, so
        // child 0 is the table added just above and the cast to TableLayout matches it; with any
        // other count no labels are added.
        if (boxGroup.getChildren().size() == 1) {
          TableLayout firstTable = (TableLayout) boxGroup.getChildren().get(0);
          List rows = firstTable.getBoxGroup().getChildren();
          // Lift the labels of labeled rows into the row group
          for (int i = 0; i < rows.size(); i++) {
            // Labels are appended after the table in row order: for a three-row table whose rows 0
            // and 2 are LabeledRowBox instances, the group ends as the table, then row 0's label,
            // then row 2's label. Rows of any other box type add nothing.
            MathBox row = (MathBox) rows.get(i);
            if (row instanceof LabeledRowBox) {
              LabeledRowBox labeledRow = (LabeledRowBox) row;
              boxGroup.getChildren().add(labeledRow.getLabel());
            }
          }
        }
        // The table row is returned without a further layout pass
        return elementLayout;
      } else {
        // A table without labeled rows gets a TableLayout built with a null parent rather than the
        // caller's parent, and is then laid out by the shared call at the end.
        elementLayout = new TableLayout(element, null);
      }
    } else if (element instanceof LabeledTableRow) {
      // LabeledTableRow is tested before TableRow, so a labeled row gets a LabeledRowBox, the box
      // type the labeled-table loop above looks for.
      elementLayout = new LabeledRowBox(element, parent);
    } else if (element instanceof TableCell) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof TableRow) {
      elementLayout = new TableRowBox(element, parent);
    } else if (element instanceof TableCell) {
      elementLayout = new CellLayout(element, parent);
    } else if (element instanceof Stack) {
      elementLayout = new StackBox(element, parent);
    } else if (element instanceof StackGroup) {
      elementLayout = new StackGroupLayout(element, parent);
    } else if (element instanceof StackLine) {
      elementLayout = new StackLineLayout(element, parent);
    } else if (element instanceof Sqrt) {
      elementLayout = new RadicalLayout(element, parent);
    } else if (element instanceof Space) {
      elementLayout = new SpacingLayout(element, parent);
    } else if (element instanceof Carries) {
      elementLayout = new CarriesLayout(element, parent);
    } else if (element instanceof StackRow) {
      elementLayout = new StackRowLayout(element, parent);
    } else if (element instanceof TextNode) {
      elementLayout = new WordBox(element, parent);
    } else if (element instanceof Carry) {
      elementLayout = new CarryBox(element, parent);
    } else if (element instanceof Row) {
      elementLayout = new LineLayout(element, parent);
    } else if (element instanceof Line) {
      elementLayout = new LineBox(element, parent);
    } else if (element instanceof LinebreakElement) {
      elementLayout = new SpaceLayout(element, parent);
    } else if (element instanceof Action) {
      elementLayout = new ActionBox(element, parent);
    } else if (element instanceof PreScripts) {
      elementLayout = new PrescriptsBox(element, parent);
    } else {
      // Element types not named above, and a null element, get the base MathBox.
      elementLayout = new MathBox(element, parent);
    }

    // Create layout
    elementLayout.layoutWithContext();

    // Every box reaching this return has had layoutWithContext called on it exactly once, by the
    // call just above.
    return elementLayout;
  }
}
