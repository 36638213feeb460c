package syvobex.layout2;

import syvobex.common.mathml.node.MathElement;
import syvobex.common.mathml.node.TableRow;
import syvobex.common.mathml.node.Table;

import java.util.List;

public final class LabeledTableLayout extends MathBox
{
    private Table attributes = null;
    private int baseOffset = 0;

    public LabeledTableLayout(MathElement mathContext, MathBox parent) {
        super(mathContext, parent);
        attributes = (Table)this.getElement();
    }

    @Override
    public final void layoutContent() {
        BoxGroup boxgroup = this.getBoxGroup();

        if (boxgroup.getChildren().size() > 1) {
            TableLayout tablelayout = (TableLayout)boxgroup.getChildren().get(0);

            syvobex.common.entity.LengthUnits.convertLength(attributes.getLabelSpacing(),
                                                         attributes.getStyle().getMathsize());

            int j = (int) syvobex.common.entity.LengthUnits.convertLength(attributes.getMinLabelSpacing(), attributes.getStyle().getMathsize());
            List list = tablelayout.getBoxGroup().getChildren();
            int k = 0;

            // widest label column
            for (int i3 = 0; i3 < list.size(); i3++) {
                TableRowBox tblrowbox = (TableRowBox) list.get(i3);

                if ((tblrowbox instanceof LabeledRowBox)) {
                    LabeledRowBox sb = (LabeledRowBox) tblrowbox;
                    MathBox mb = sb.getLabel();

                    if (mb.getWidth() > k) {
                        k = mb.getWidth();
                    }
                }
            }

            if (isOverlapping()) {
                tablelayout.setX(k + j);
            }

            for (int i1 = 0; i1 < list.size(); i1++) {
                TableRowBox tblrowbox1 = (TableRowBox) list.get(i1);

                if (!(tblrowbox1 instanceof LabeledRowBox)) {
                    continue;
                }

                LabeledRowBox sb = (LabeledRowBox) tblrowbox1;
                MathBox mb = sb.getLabel();

                if (!isOverlapping()) {
                    mb.setX(tablelayout.getX() + tablelayout.getWidth() + j + (k - mb.getWidth()));
                } else {
                    mb.setX(0);
                }

                TableRow mc = (TableRow) tblrowbox1.getElement();
                String s = mc.getRowAlign();

                if (s == null) {
                    s = attributes.getRowAlign();
                }

                if ((s == null) || (s.equals("baseline"))) {
                    int i2 = tblrowbox1.getY();

                    if (tblrowbox1.getBaselineAbove() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                        i2 += tblrowbox1.getBaselineAbove();
                    }

                    if (mb.getBaselineAbove() != syvobex.layout.NodeFactory.UNSET_VALUE) {
                        i2 -= mb.getBaselineAbove();
                    }

                    mb.setY(i2);
                } else if (s.equals("top")) {
                    mb.setY(tblrowbox1.getY());
                } else if (s.equals("bottom")) {
                    mb.setY(tblrowbox1.getY() + tblrowbox1.getHeight() - mb.getHeight());
                } else {
                    mb.setY(tblrowbox1.getY() + tblrowbox1.getHeight() / 2 - mb.getHeight() / 2);
                }
            }
            // a label aligned on the baseline can reach above the table
            boxgroup.shiftToTop();
        }
    }

    private boolean isOverlapping() {
        if ("rtl".equals(this.getDirection())) {
            if ("right".equals(attributes.getSide()) || "rightoverlap".equals(attributes.getSide())) {
                return true;
            }
        } else if ("left".equals(attributes.getSide()) || "leftoverlap".equals(attributes.getSide()))
            return true;

        return false;
    }
}
