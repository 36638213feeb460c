package syvobex.layout2;

import syvobex.layout.NodeFactory;
import syvobex.common.mathml.node.LabeledTableRow;
import syvobex.common.mathml.node.MathElement;

/**
 * Table layout that also builds a separate cell box for the label cell, when there is one.
 */
public final class ScriptBox
  extends TableRowBox
{
  private LabeledTableRow model = null;
  private CellLayout scripts = null;

  public ScriptBox(MathElement node, MathBox parent) {
    super(node, parent);
    this.model = ((LabeledTableRow)getMathContext());
  }

  @Override
  public final void layoutWithContext() {
    super.layoutWithContext();
    if (this.model.getLabelCell() != null) {
      // scripts stays null without a label cell, so getScripts can return null.
      this.scripts = ((CellLayout)NodeFactory.create(this.model.getLabelCell(), this));
    }
  }

  @Override
  public final void layoutSubtree() {
    super.layoutSubtree();
    if (this.scripts != null) {
      this.scripts.layoutSubtree();
    }
  }

  public final CellLayout getScripts() {
    return this.scripts;
  }
}
