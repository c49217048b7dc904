/*
 * A Window-menu Minimize action that iconifies its window; it is enabled only when the window is a
 * Frame.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/** Window menu: Minimize; only frames can be minimized. */
final class MinimizeAction extends AbstractAction
{
    private Window window;

    public MinimizeAction(Window window)
    {
        this.window = window;
        putValue(NAME, "Minimize");
        // The M mnemonic is set only when the mrj.version system property is absent.
        if (System.getProperty("mrj.version") == null)
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
        setEnabled(window instanceof Frame);
    }

    public final void actionPerformed(ActionEvent e)
    {
        Frame frame = (Frame) window;
        // OR-ing in ICONIFIED keeps any other state bits, such as maximized, that are already set.
        frame.setExtendedState(frame.getExtendedState() | Frame.ICONIFIED);
    }
}
