/*
 * Builds a per-window menu with minimize, zoom and bring-all-to-front items, followed by entries
 * added by WindowUtils.populateMenu. Each menu registers itself in WindowUtils.windows through a
 * weak reference, so that list does not keep the menu alive.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.ref.WeakReference;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/*
* The menu listing the open windows, shown in the menu bar.
 */

final class WindowMenu extends JMenu {

    private Window window;


    WindowMenu(Window associated) {
        window = associated;
        if (System.getProperty("mrj.version") != null) {
            setText("Window");
        } else {
            setText("Windows");
            setMnemonic(KeyEvent.VK_W);
        }
        WindowUtils.windows.add(new WeakReference(this));
        rebuild();
    }


    /**
     * removeAll runs first, so repeated rebuilds replace the items instead of adding duplicates.
     */
    void rebuild() {

        removeAll();

        add(new JMenuItem(new MinimizeAction(window)));
        add(new JMenuItem(new ZoomAction(window)));

        addSeparator();

        add(new JMenuItem(WindowUtils.getBringAllToFrontAction()));

        WindowUtils.populateMenu(this);
    }

}
