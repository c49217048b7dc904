/*
 * Keeps a shared minimum height on the owning TabbedGroupPanel: each panel reports at least
 * owner.tabHeight, and any taller panel raises that shared value for panels sized after it.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

final class HeightSyncPanel extends JPanel {
    private TabbedGroupPanel owner;

    HeightSyncPanel(TabbedGroupPanel u) {
        super();
        owner = u;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        if (size.height < owner.tabHeight) {
            size.height = owner.tabHeight;
            return size;
        }

        owner.tabHeight = size.height;

        return size;
    }
}
