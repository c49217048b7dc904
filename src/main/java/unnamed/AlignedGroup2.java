package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/*
* Computes the padding between the container's edge and the components
* aligned at its leading or trailing side.
 */

final class AlignedGroup2 extends en {

    private final bA layout;
    private List leading;


    AlignedGroup2(bA layout, int row, int column) {
        super(layout, row, column);
        this.layout = layout;
        a_5 = true;
    }


    /*
     * Adds a cell aligned at the leading side.
     */
    public final void a(Y cc, int tag) {

        if (leading == null) {
            leading = new ArrayList(1);
        }
        
        leading.add(cc);
    }


    public final void a_3(int tag) {

        ak style = bA.a(layout);
        int x = 0;
        a_4 = 0;

        if (leading != null) {

            int align;
            if (tag == 1) {
                align = layout.a_7() ? SwingConstants.WEST : SwingConstants.EAST;
            } else {
                align = SwingConstants.SOUTH;
            }

            for (int i = leading.size() - 1; i >= 0; i--) {
                Y cc = (Y)leading.get(i);
                int labelSize = 10;

                if (cc.a_5() instanceof JComponent) {
                    JComponent label = (JComponent)cc.a_5();
                    int naturalSize = style.a(label, align, layout.a_3);
                    x = Math.max(naturalSize, x);
                    labelSize = naturalSize - cc.a_4();
                } else {
                    x = Math.max(10, x);
                }

                a_4 = Math.max(a_4, labelSize);
            }

        } else {

            int align;
            if (tag == 1) {
                align = layout.a_7() ? SwingConstants.EAST : SwingConstants.WEST;
            } else {
                align = SwingConstants.SOUTH;
            }
            if (a != null) {
                for (int i = a.size() - 1; i >= 0; i--) {
                    Y cc = (Y)a.get(i);
                    int fieldSize = 10;
                    if (cc.a_5() instanceof JComponent) {
                        JComponent field = (JComponent)cc.a_5();
                        fieldSize = style.a(field, align, layout.a_3);
                    }

                    int occupiedSize = Math.max(0, a_2.c - cc.c - cc.a_4());
                    a_4 = Math.max(a_4, fieldSize - occupiedSize);
                    x = Math.max(x, fieldSize);
                }
            }
        }

        if (b_2 != Integer.MIN_VALUE) {
            a_4 += Math.min(x, b_2);
        }
    }


    /*
     * Describes the cells this padding is aligned with.
     */
    final String a_4() {

        if (leading != null) {
            return "leading: " + leading.toString();
        } else if (a != null) {
            return "trailing: " + a.toString();
        } else {
            return "--";
        }
    }
    
}
