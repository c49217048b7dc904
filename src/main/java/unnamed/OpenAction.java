/*
 * Menu action titled "Open..." that calls openFile on its frame; it starts disabled.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class OpenAction extends AbstractAction {
    private EditorWindow frame;

    public OpenAction(EditorWindow newFrame) {
        frame = newFrame;
        putValue(NAME, "Open...");
        // set accelerator and mnemonic...
        if (System.getProperty("mrj.version") == null) {
            putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
        }
        // The accelerator is O with the toolkit's menu shortcut modifier.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        setEnabled(false);
    }

    public final void actionPerformed(ActionEvent e) {
        frame.openFile();
    }
}
