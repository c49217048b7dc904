package unnamed;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo history of one document window.
 */
public final class UndoRedoManager extends UndoManager
{
	/** The edit the next undo takes back, or null. */
	public final UndoableEdit getNextUndo()
	{
		return editToBeUndone();
	}
}
