/*
 * Undo action that calls undo on its editor window and is bound to the platform menu shortcut plus
 * Z. It starts disabled and does nothing until other code enables it, and its mnemonic is set only
 * when mrj.version is unset.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/* --- Action class --- */
final class UndoAction extends AbstractAction {
	private EditorWindow editor;

	public UndoAction(EditorWindow editor) {
		this.editor = editor;
		putValue(Action.NAME, "Undo");
		if (System.getProperty("mrj.version") == null) {
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
		}
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		setEnabled(false);
	}

	public final void actionPerformed(ActionEvent e) {
		editor.undo();
	}
}
