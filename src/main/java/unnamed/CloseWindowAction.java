/*
 * Provides a Close action that carries the menu shortcut plus W as its accelerator and starts
 * disabled.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** Closes the editor window, or the active window it owns when invoked from a menu item. */
final class CloseWindowAction extends AbstractAction
{
    private EditorWindow dialog;

    public CloseWindowAction(EditorWindow dialog)
    {
        this.dialog = dialog;
        
        putValue(NAME, "Close");
        // The C mnemonic is set only when the mrj.version system property is unset.
        if (System.getProperty("mrj.version") == null)
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));

        int modifiers = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, modifiers));
        
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent event)
    {
        boolean close = true;
        // Only a menu-item source checks for an owned window; any other source closes the editor
        // window directly.
        if (event.getSource() instanceof JMenuItem)
        {
            Window active = WindowUtils.getActiveWindow();
            if (active != null && active.getOwner() == dialog)
            {
                // A WINDOW_CLOSING event lets the owned window run its own close handling instead
                // of being disposed here.
                active.dispatchEvent(new WindowEvent(active, WindowEvent.WINDOW_CLOSING));
                close = false;
            }
        }

        if (close)
            dialog.close();
    }
}
