package syvobex.layout2;

import syvobex.layout.NodeFactory;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.MathElement;

/**
 * Table layout that also builds a separate cell box for the label cell, when there is one.
 */
public final class LabeledRowBox
  extends TableRowBox
{
  private LabeledTableRow model = null;
  private CellLayout label = null;

  public LabeledRowBox(MathElement node, MathBox parent) {
    super(node, parent);
    this.model = ((LabeledTableRow)getElement());
  }

  @Override
  public final void layoutWithContext() {
    super.layoutWithContext();
    if (this.model.getLabelCell() != null) {
      // label stays null without a label cell, so getLabel can return null.
      this.label = ((CellLayout)NodeFactory.create(this.model.getLabelCell(), this));
    }
  }

  @Override
  public final void layoutSubtree() {
    super.layoutSubtree();
    if (this.label != null) {
      this.label.layoutSubtree();
    }
  }

  public final CellLayout getLabel() {
    return this.label;
  }
}
