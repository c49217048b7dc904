/*
 * Action that calls useSelectionForFind on its editor window and is bound to the platform menu
 * shortcut plus E. It starts disabled until other code enables it.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/* --- Action class --- */
final class UseSelectionForFindAction extends AbstractAction {
	private EditorWindow editor;

	public UseSelectionForFindAction(EditorWindow editor) {
		this.editor = editor;
		putValue(Action.NAME, "Use Selection for Find");
		if (System.getProperty("mrj.version") == null) {
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
			// Index 4 underlines the capital S in "Use Selection" rather than the first s at index
			// 1.
			putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 4);
		}
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		setEnabled(false);
	}

	public final void actionPerformed(ActionEvent e) {
		editor.useSelectionForFind();
	}
}
