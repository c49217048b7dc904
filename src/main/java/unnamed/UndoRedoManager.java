package unnamed;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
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

	/** The edit the next redo makes again, or null. */
	public final UndoableEdit getNextRedo()
	{
		return editToBeRedone();
	}

	/** Drops the last edit when the given edit, which is not recorded, would replace it. */
	public final void dropReplaced(UndoableEdit edit)
	{
		UndoableEdit last = editToBeUndone();
		if (last != null && edit.replaceEdit(last))
			trimEdits(edits.indexOf(last), edits.indexOf(last));
	}

	/** A refused redo leaves the history where it was. */
	@Override
	public final synchronized void redo()
	{
		UndoableEdit edit = editToBeRedone();
		try
		{
			super.redo();
		}
		catch (CannotRedoException e)
		{
			// The history moved past the edit. An edit put in front of it and dropped again moves
			// the history back, since dropping an edit done moves it back one.
			int at = edits.indexOf(edit);
			if (at >= 0)
			{
				edits.insertElementAt(new AbstractUndoableEdit(), at);
				trimEdits(at, at);
			}
			throw e;
		}
	}
}
