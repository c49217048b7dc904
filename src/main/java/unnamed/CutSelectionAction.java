/*
 * Menu action that hands a cut command to whichever component has focus in its editor window. It
 * is named Cut and bound to the platform menu shortcut plus X.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

/* --- Actions --- */
final class CutSelectionAction extends DefaultEditorKit.CutAction {
	private EditorWindow editor;

	public CutSelectionAction(EditorWindow editor) {
		this.editor = editor;
		putValue(Action.NAME, "Cut");
		// The mnemonic is set only when the mrj.version system property is absent.
		if (System.getProperty("mrj.version") == null) {
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_T));
		}
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	/**
	 * Passes the cut on to the editor window's focus owner, if any.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		Component focusOwner = editor.getFocusOwner();
		if (focusOwner != null) {
			// The command name "cut" is passed to Invoker, with the focus owner as the target.
			Invoker.performAction(focusOwner, "cut");
		}
	}
}
