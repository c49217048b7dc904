/*
 * Menu action that runs the owner's find-previous search; it starts disabled, so it stays
 * unavailable until it is enabled elsewhere.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

final class FindPreviousAction extends AbstractAction 
{
    private EditorWindow owner;
    
    public FindPreviousAction(EditorWindow owner) {
        this.owner = owner;
        putValue(AbstractAction.NAME, "Find Previous");
        if (System.getProperty("mrj.version") == null) {
            putValue(AbstractAction.MNEMONIC_KEY,  new Integer(KeyEvent.VK_V));
        }
        // The mask ANDed with itself is just the menu shortcut mask, so where that mask is Ctrl
        // the accelerator is Shift+Ctrl+G.
        putValue(AbstractAction.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(KeyEvent.VK_G,
                InputEvent.SHIFT_MASK |
                ((Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()))));
        setEnabled(false);
    }
    
    public final void actionPerformed(ActionEvent e) {
        owner.findPrevious();
    }
}
