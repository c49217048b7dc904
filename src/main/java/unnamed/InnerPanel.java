package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The content of one tab of a tabbed group. It keeps its preferred height, so it stays at the
 * top of a taller tab.
 */
final class InnerPanel extends JPanel {

    InnerPanel(TabbedGroupPanel owner) {
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
    }
}
