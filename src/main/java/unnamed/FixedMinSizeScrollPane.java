package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that is never made lower than its preferred height.
 */
class FixedMinSizeScrollPane extends JScrollPane {

    FixedMinSizeScrollPane(Component view) {
        super(view);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size = super.getMinimumSize();
        size.height = getPreferredSize().height;
        return size;
    }
}
