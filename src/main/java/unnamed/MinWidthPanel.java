/*
 * Keeps a panel's preferred width at least 100 while its height still comes from the normal
 * layout.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class MinWidthPanel extends JPanel {
    MinWidthPanel(ArrayItemListModel range) {
        super();
    }

    public final Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        // For example, a layout asking for a width of 60 reports 100, and 150 stays 150.
        if (result.width < 100) {
            result.width = 100;
        }
        return result;
    }
}
