/*
 * Builds the "Open Recent" submenu from the list RecentFiles.loadRecent returns: one
 * RecentFileMenuItem per entry, then a separator and a Clear Menu item. A single RecentMenuHandler
 * rebuilds the items each time the menu is selected and handles Clear Menu.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public final class RecentFilesMenu extends JMenu {
    private RecentMenuHandler listener;
    private JMenuItem clearItem = new JMenuItem("Clear Menu");

    public RecentFilesMenu() {
        super("Open Recent");

        // Mnemonics are set only when the mrj.version system property is absent.
        if (System.getProperty("mrj.version") == null) {
            setMnemonic(KeyEvent.VK_T);
            clearItem.setMnemonic(KeyEvent.VK_M);
        }

        listener = new RecentMenuHandler(this);

        RecentFilesMenu menu = this;
        LinkedList entries = RecentFiles.loadRecent();
        menu.rebuildItems(entries);

        addMenuListener(listener);
    }

    void rebuildItems(LinkedList entries) {
        removeAll();

        RecentFilesMenu menu = this;
        JMenuItem item = clearItem;

        // Removing before adding keeps the listener registered once, since rebuildItems runs again
        // on every menu selection.
        item.removeActionListener(listener);
        item.addActionListener(listener);

        boolean hasEntries = entries.size() > 0;

        if (hasEntries) {
            Iterator it = entries.iterator();

            while (it.hasNext()) {
                RecentEntry entry = (RecentEntry) it.next();

                RecentFileMenuItem menuItem = new RecentFileMenuItem(entry);
                add(menuItem);
            }

            addSeparator();

            JMenuItem clearItem2 = clearItem;
            clearItem2.setEnabled(true);
        } else {
            // With no entries, Clear Menu stays in the menu but disabled, and no separator is
            // added.
            clearItem.setEnabled(false);
        }

        JMenuItem clearItem3 = clearItem;
        add(clearItem3);
    }
}
