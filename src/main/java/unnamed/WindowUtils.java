package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * Static registry of windows, used for the window menus and for close and exit decisions. Only the
 * menu list is synchronized.
 */
public final class WindowUtils {
    // weak references to the window menus
    static List windows = Collections.synchronizedList(new LinkedList());
    // Stores all windows (including hidden root window)
    static List allWindows = new LinkedList();
    // Stores all window titles, indexed by window...
    static Map titles = new HashMap();
    // hidden root window
    static EditorWindow hiddenRoot;
    // records the active window
    static Window activeWindow;
    // records actions for the windows...
    static BringAllToFrontAction bringAllToFront = new BringAllToFrontAction();

    public static boolean isHiddenRoot(EditorWindow m) {
        return m != null && m == hiddenRoot;
    }

    public static Window getActiveWindow() {
        return activeWindow;
    }

    public static BringAllToFrontAction getBringAllToFrontAction() {
        return bringAllToFront;
    }

    /**
     * Zero-sized, undecorated and placed at Short.MAX_VALUE, so the frame is shown but stays
     * off-screen. Its New, Undo and Find items are disabled.
     */
    public static void createHiddenRoot() {
        // create an undecorated, off-screen root frame
        (hiddenRoot = new EditorWindow("")).setSize(0, 0);
        hiddenRoot.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        hiddenRoot.setUndecorated(true);
        hiddenRoot.setLocation(Short.MAX_VALUE, Short.MAX_VALUE);
        hiddenRoot.getNewMenuItem().setEnabled(false);
        hiddenRoot.getUndoMenuItem().setEnabled(false);
        hiddenRoot.getFindMenuItem().setEnabled(false);
        // The hidden root is registered like any other window. Menus, canCloseAll and
        // exitIfNoVisible skip it explicitly.
        hiddenRoot.setVisible(true);
        register(hiddenRoot);
    }

    // register new windows
    public static void register(Window window) {
        // Windows are only ever added here. Registering twice adds a duplicate entry but keeps the
        // same title action.
        allWindows.add(window);
        titles.put(window, titleFor(window));
        // notify the window menus of the change
        purgeListeners();
        bringAllToFront.updateEnabled();
    }

    // check owned windows
    public static List getOwnedWindows(Window window) {
        List ownedWindows = new ArrayList();
        Iterator i = allWindows.iterator();
        Window s;
        while (i.hasNext()) if ((s = (Window) i.next()).getOwner() == window) ownedWindows.add(s);
        return ownedWindows;
    }

    // close owned windows
    public static boolean closeOwned(Window window) {
        Iterator i = allWindows.iterator();
        Window owned;
        while (i.hasNext()) if ((owned = (Window) i.next()).getOwner() == window) {
            if (owned instanceof EditorWindow) {
                if (!((EditorWindow) owned).canClose()) return false;
            } else owned.dispatchEvent(new WindowEvent(owned, WindowEvent.WINDOW_CLOSING));
        }
        return true;
    }

    /**
     * Walks newest first and brings each EditorWindow to the front before asking it. Stops at the
     * first refusal.
     */
    public static boolean canCloseAll(Window window) {
        Window candidate;
        for (int index = allWindows.size() - 1; index >= 0; index--)
            if ((candidate = (Window) allWindows.get(index)) != null && candidate instanceof EditorWindow && candidate != hiddenRoot) {
                EditorWindow frame;
                SwingUtils.bringToFront(frame = (EditorWindow) candidate);
                if (!frame.canClose()) return false;
            }
        return true;
    }

    // the hidden root should never appear in the menu.
    public static void populateMenu(JMenu menu) {
        boolean h = true;
        Iterator i = allWindows.iterator();
        while (i.hasNext()) {
            Window candidate = (Window) i.next();
            // Only unowned windows are added here; owned ones follow their owner through
            // addWindowItems. EditorWindows that are not listed are left out.
            if (candidate.getOwner() == null && candidate != hiddenRoot && !(candidate instanceof EditorWindow && !((EditorWindow) candidate).isListed())) {
                // One separator goes before the first listed window, and none is added if no
                // window qualifies.
                if (h) {
                    h = false;
                    menu.addSeparator();
                }
                addWindowItems(menu, candidate);
            }
        }
    }

    /**
     * Moves corner by 22,22 while any registered window sits exactly there, wrapping an axis to 22
     * when the window would pass the bounds. If the window is registered, its own location
     * matches, so it moves at least once. A pass that ends where it began (a window nearly as large
     * as the bounds wraps back to the same spot) stops the search there.
     */
    private static Point findFreePosition(Window window, Point corner, Rectangle bounds, Point referencePoint) {
        boolean occupied = false;
        Iterator i = allWindows.iterator();
        Point location;
        while (i.hasNext()) {
            if ((location = ((Window) i.next()).getLocation()).x == corner.x && location.y == corner.y) {
                corner.x = corner.x + 22;
                corner.y = corner.y + 22;
                if (bounds != null) {
                    int bottom = bounds.y + bounds.height;
                    if (corner.y + window.getHeight() > bottom) corner.y = 22;
                    int right = bounds.x + bounds.width;
                    if (corner.x + window.getWidth() > right) corner.x = 22;
                }
                occupied = true;
            }
        }
        if (occupied && !corner.equals(referencePoint)) corner = findFreePosition(window, corner, bounds, new Point(corner));
        return corner;
    }

    public static void cascadeWindow(Window window) {
        // With no graphics environment, bounds stays null and positions never wrap.
        Rectangle bounds = null;
        GraphicsEnvironment ge;
        if ((ge = GraphicsEnvironment.getLocalGraphicsEnvironment()) != null) {
            bounds = ge.getMaximumWindowBounds();
        }
        Point location = window.getLocation();
        Point whereToMove;
        if ((whereToMove = findFreePosition(window, location, bounds, new Point(location.x, location.y))) != null)
            window.setLocation(whereToMove);
    }

    /**
     * Adds the window, then every window it owns, depth first. A window that is neither JDialog
     * nor JFrame gets no item, but its owned windows still do.
     */
    private static void addWindowItems(JMenu menu, Window window) {
        if (window instanceof JDialog) menu.add(new ActionCheckBoxItem(titleFor((JDialog) window)));
        else if (window instanceof JFrame) menu.add(new ActionCheckBoxItem(titleFor((JFrame) window)));
        Iterator i = allWindows.iterator();
        Window owned;
        while (i.hasNext()) if ((owned = (Window) i.next()).getOwner() == window) addWindowItems(menu, owned);
    }

    /**
     * Rebuilds every live window menu. References whose menu was collected are removed after the
     * loop, not while iterating.
     */
    static void purgeListeners() {
        LinkedList removeIDs = null;
        Iterator i = windows.iterator();
        WeakReference ref;
        WindowMenu menu;
        while (i.hasNext()) if ((menu = (WindowMenu) (ref = (WeakReference) i.next()).get()) != null) menu.rebuild();
        else {
            if (removeIDs == null) {
                removeIDs = new LinkedList();
            }
            removeIDs.add(ref);
        }
        if (removeIDs != null) {
            i = removeIDs.iterator();
            while (i.hasNext()) windows.remove(i.next());
        }
    }

    /**
     * Creates one WindowMenuAction per window on first request and caches it. A null title becomes
     * empty, and a null window returns null.
     */
    private static WindowMenuAction getOrCreateTitle(Window window, String title) {
        WindowMenuAction action = null;
        if (window != null && (action = (WindowMenuAction) titles.get(window)) == null) {
            if (title == null) title = "";
            action = new WindowMenuAction(window, title);
            titles.put(window, action);
        }
        return action;
    }

    // create a title for the window
    // looks up the title for the window. if window is null, returns null
    static WindowMenuAction titleFor(Window window) {
        if (window instanceof JFrame) return getOrCreateTitle(window, ((JFrame) window).getTitle());
        else if (window instanceof JDialog) return getOrCreateTitle(window, ((JDialog) window).getTitle());
        // Windows other than JFrame and JDialog are titled "Window".
        return getOrCreateTitle(window, "Window");
    }

    /**
     * Exits only when mrj.version is unset and no window other than the hidden root is visible.
     */
    public static void exitIfNoVisible() {
        if (System.getProperty("mrj.version") == null) {
            int l = 0;
            Iterator i = allWindows.iterator();
            Window w;
            while (i.hasNext()) if ((w = (Window) i.next()) != hiddenRoot && w.isVisible()) l++;
            if (l == 0) System.exit(0);
        }
    }

    // creates a menu that contains a list of the windows.
    public static JMenu createMenu(Window window) {
        return new WindowMenu(window);
    }

    public static void addCloseListener(JDialog dialog) {
        dialog.addWindowListener(new CloseListener());
    }
}
