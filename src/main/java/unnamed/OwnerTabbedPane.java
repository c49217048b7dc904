package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

/**
 * The tabbed pane of a tabbed group; it grows in width only.
 */
final class OwnerTabbedPane extends JTabbedPane {

    OwnerTabbedPane(TabbedGroupPanel owner) {
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
    }
}
