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
        TabbedGroupPanel tabs = owner;

        if (size.height < owner.tabHeight) {
            size.height = owner.tabHeight;
            return size;
        }

        tabs = owner;
        int height = size.height;
        TabbedGroupPanel copy1 = tabs;
        TabbedGroupPanel copy2 = tabs;
        copy1.tabHeight = height;

        return size;
    }
}
