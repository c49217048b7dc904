package unnamed;

import javax.swing.JOptionPane;

/**
 * The WarningPresenter class shows warning messages to the user
 * in a modal dialog.
 */

public final class WarningPresenter
{
	WarningPresenter()
	{
		super();
	}
	
	/**
	 * Invokes the modal warning dialog using the given text.
	 */
	
	public final void showWarning(String warning)
	{
		// A new EditorWindow with an empty title is made as the parent of each warning. The call
		// blocks until the dialog is closed, and the parent is then disposed.
		EditorWindow parent = new EditorWindow("");
		JOptionPane.showMessageDialog(parent,
			warning, "Warning", JOptionPane.WARNING_MESSAGE);
		parent.dispose();
	}
}
