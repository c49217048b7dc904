/*
 * Listener shared by a RecentFilesMenu. Selecting the menu reloads the recent list and rebuilds
 * its items. The Clear Menu action saves an empty list and rebuilds the menu from it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class RecentMenuHandler implements java.awt.event.ActionListener, MenuListener {
    private RecentFilesMenu menu;

    /**
     * The byte parameter only gives this constructor a distinct signature; the one-argument
     * constructor passes 0, and the value is not read.
     */
    private RecentMenuHandler(RecentFilesMenu menu, byte marker) {
        this.menu = menu;
    }

    public final void menuSelected(MenuEvent ev) {
        RecentFilesMenu menu = this.menu;
        RecentFilesMenu copy1 = menu;
        RecentFilesMenu copy2 = menu;

        RecentFilesMenu r = menu;
        r.rebuildItems(RecentFiles.loadRecent());
    }

    public final void menuDeselected(MenuEvent ev) {}

    public final void menuCanceled(MenuEvent ev) {}

    public final void actionPerformed(java.awt.event.ActionEvent ev) {
        LinkedList items = new LinkedList();
        LinkedList copy1 = items;
        LinkedList copy2 = items;

        // Saving an empty list clears the stored recent files. The menu is then rebuilt from that
        // same empty list, which disables Clear Menu.
        RecentFiles.saveRecent(items);

        RecentFilesMenu menu = this.menu;
        LinkedList list = items;
        RecentFilesMenu copy3 = menu;

        menu.rebuildItems(list);
    }

    RecentMenuHandler(RecentFilesMenu menu) {
        this(menu, (byte) 0);
    }
}
