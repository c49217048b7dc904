package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.HashSet;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Rebuilds the components of a SectionPanel so that they match its group's
 * children, then resizes the owning window to fit.
 */
final class PanelRefresher implements Runnable {

    private SectionPanel owner;

    PanelRefresher(SectionPanel owner) {
        this.owner = owner;
    }

    /**
     * Holds the owner's monitor for the whole rebuild and resize, so other code that synchronizes
     * on the same SectionPanel cannot run in the middle of it.
     */
    public final void run() {
        synchronized (owner) {
            // Without an inner panel there is nothing to rebuild or measure, so the run does
            // nothing.
            if (owner.innerPanel != null) {
                // components are aligned unless the alignment mode is 1
                boolean alignOptions = (owner.alignment != 1);

                // the old preferred size, used to adjust the window size when done
                Dimension oldPanelSize = owner.innerPanel.getPreferredSize();

                JPanel panel = owner.innerPanel;
                FieldGroup group = (FieldGroup) owner.getElement();
                DocumentWindow documentWindow;
                // With no document window the components are left as they are, but the panel is still
                // revalidated and the window still resized.
                if ((documentWindow = owner.owner) != null) {
                    ComponentBuilder cache = documentWindow.getComponentBuilder();
                    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

                    // the panels of all children that should be shown
                    HashSet wanted = new HashSet();
                    // Children with no cached panel are skipped and never shown.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        ElementPanel child;
                        if ((child = cache.getComponent(group.childAt(i))) != null) {
                            wanted.add(child);
                        }
                    }

                    // Merge walk: childIndex moves through the group's children and componentIndex
                    // through the panel's components. Components that are already in the right
                    // place are kept, and missing ones are inserted at the current index.
                    int childIndex = 0;
                    int componentIndex = 0;
                    while (true) {
                        // drop components that are no longer wanted
                        Component component;
                        // The index is not advanced after a removal, because the next component
                        // shifts down into the same slot.
                        for (component = componentIndex < panel.getComponentCount() ? panel.getComponent(componentIndex) : null;
                                component != null && !wanted.contains(component);
                                component = componentIndex < panel.getComponentCount() ? panel.getComponent(componentIndex) : null) {
                            panel.remove(component);
                        }

                        // find the next child that has a panel
                        ElementPanel next;
                        do {
                            if (childIndex >= group.getChildCount()) {
                                next = null;
                                break;
                            }
                        } while ((next = cache.getComponent(group.childAt(childIndex++))) == null);

                        // The children are used up, so the trailing components are removed. Unless
                        // the alignment mode is 1, the rows are then aligned.
                        if (next == null) {
                            componentIndex++;
                            while (componentIndex < panel.getComponentCount()) {
                                panel.remove(componentIndex);
                            }
                            if (alignOptions) {
                                owner.layoutOptions(panel, group);
                            }
                            break;
                        }

                        // Adding a component that already sits in this panel moves it, because
                        // Swing first removes a component from its current parent.
                        if (component == null || next != component) {
                            panel.add(next, componentIndex);
                        }
                        componentIndex++;
                    }
                }

                owner.innerPanel.revalidate();

                // now resize the window to fit
                Window owning;
                if ((owning = SwingUtils.getWindowAncestor(owner.innerPanel)) != null) {
                    Dimension d2 = owner.innerPanel.getPreferredSize();
                    if (SectionPanel.isFreeStanding(owner)) {
                    	Dimension curSize = owning.getSize();
                        // Only the height follows the panel. For example, if the panel grows from
                        // 120 to 180 and the window was 400 high, the window becomes 460 high at
                        // the same width.
                        curSize.height += (d2.height - oldPanelSize.height);
                        owning.setSize(curSize);
                        SwingUtils.applyFixedSize(owning, null);
                    }
                    owning.repaint();
                }
            }
        }
    }
}
