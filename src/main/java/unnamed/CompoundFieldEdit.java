package unnamed;

import java.util.ArrayList;

/**
 * A group of field edits undone and redone as one step. Unlike a CompoundEdit it takes more edits
 * after it has been posted, so later edits of the same editor can join it.
 */
public class CompoundFieldEdit extends FieldEdit
{
	private ArrayList edits = new ArrayList();

	public CompoundFieldEdit(DocumentWindow source, String command)
	{
		super(source, command);
	}

	public final void addEdit(FieldEdit edit)
	{
		edit.compoundEdit = this;
		edits.add(edit);
	}

	/** Undoes the parts, the newest first. */
	@Override
	public final void doUndo()
	{
		for (int i = edits.size() - 1; i >= 0; i--)
			((FieldEdit) edits.get(i)).undo();
	}

	@Override
	public final void doRedo()
	{
		for (int i = 0; i < edits.size(); i++)
			((FieldEdit) edits.get(i)).redo();
	}

	@Override
	public final boolean isDataChange()
	{
		return true;
	}
}
