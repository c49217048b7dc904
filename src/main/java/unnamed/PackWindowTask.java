/*
 * Runnable that calls pack() on its window when run, resizing the window to its children's
 * preferred sizes.
 */
package unnamed;

import java.awt.Window;

final class PackWindowTask implements Runnable {
    private Window window;

    PackWindowTask(ArrayEditorController factory, Window window) {
        this.window = window;
    }

    public final void run() {
        window.pack();
    }
}
