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

        if (size.height < owner.dirtyCount) {
            size.height = owner.dirtyCount;
            return size;
        }

        tabs = owner;
        int height = size.height;
        TabbedGroupPanel copy1 = tabs;
        TabbedGroupPanel copy2 = tabs;
        copy1.dirtyCount = height;

        return size;
    }
}
