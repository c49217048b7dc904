package unnamed;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.json.JSONException;

/**
 * An undoable change of one field, found again through its keyword path. Undo and redo replay the
 * change through the field's editor.
 */
public abstract class FieldEdit extends AbstractUndoableEdit
{
	/** The document window whose editors the edit drives. */
	protected DocumentWindow owner;

	/** The keyword path of the field, see Property.getKeyword(). */
	protected String key;

	/** The compound edit this edit belongs to, or null. */
	FieldEdit compoundEdit;

	public FieldEdit(DocumentWindow owner, String key)
	{
		this.owner = owner;
		this.key = key;
	}

	/**
	 * Returns the editor that currently shows the field, or null.
	 */
	public ElementPanel getEditor()
	{
		return owner.getComponentBuilder().getCachedComponent(owner.getDocument().getElementByPath(key));
	}

	public abstract void doUndo();

	public abstract void doRedo();

	/** True for an edit that changes the document's data, false for a change of the view only. */
	public abstract boolean isDataChange();

	/** True when the edit changes nothing; the window does not record it. */
	public boolean isNoOp()
	{
		return false;
	}

	/** The edit counts as undone (or redone) only once doUndo (doRedo) went through. */
	@Override
	public void undo()
	{
		try
		{
			doUndo();
		}
		catch (JSONException e)
		{
			throw new CannotUndoException();
		}
		super.undo();
	}

	@Override
	public void redo()
	{
		try
		{
			doRedo();
		}
		catch (JSONException e)
		{
			throw new CannotRedoException();
		}
		super.redo();
	}

	/**
	 * The label of the field, so the menu reads for example "Undo Width".
	 */
	@Override
	public String getPresentationName()
	{
		Property field = owner.getDocument().getElementByPath(key);
		return field == null || field.getLabel() == null ? "" : field.getLabel();
	}
}
