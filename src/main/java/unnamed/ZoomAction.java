/*
 * Toggles a frame between maximized and unmaximized by flipping only the MAXIMIZED_BOTH bits of
 * its extended state, so an ICONIFIED bit is kept. The action starts disabled for a window that is
 * not a Frame.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/** Window menu: Zoom switches a frame between maximized and its normal size. */
final class ZoomAction extends AbstractAction
{
    private Window window;

    public ZoomAction(Window window)
    {
        this.window = window;
        putValue(NAME, "Zoom");
        if (System.getProperty("mrj.version") == null)
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_Z));
        setEnabled(window instanceof Frame);
    }

    public final void actionPerformed(ActionEvent e)
    {
        Frame frame = (Frame) window;
        int state = frame.getExtendedState();
        // A frame maximized in only one direction counts as unmaximized and gets both bits set.
        if ((state & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
            frame.setExtendedState(state & ~Frame.MAXIMIZED_BOTH);
        else
            frame.setExtendedState(state | Frame.MAXIMIZED_BOTH);
    }
}
