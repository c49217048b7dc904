/*
 * Scroll pane layout whose preferred size measures the view at its preferred size and then adds
 * the vertical scroll bar's preferred width.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ScrollPaneLayout;

final class FixedScrollPaneLayout extends ScrollPaneLayout {
    private FixedScrollPaneLayout(byte unused) {
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        Dimension viewSize = viewport.getViewSize();
        // The real view size is put back right after super measures.
        viewport.setViewSize(viewport.getPreferredSize());
        Dimension superPrefSize = super.preferredLayoutSize(parent);
        viewport.setViewSize(viewSize);
        superPrefSize.width += getVerticalScrollBar().getPreferredSize().width;
        return superPrefSize;
    }

    FixedScrollPaneLayout() {
        this((byte) 0);
    }
}
