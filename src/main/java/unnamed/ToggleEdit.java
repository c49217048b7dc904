/*
 * Undo step for opening or closing a disclosure section. A direction of 0 means the step selected
 * the panel and 1 means it deselected it. Redo repeats that action and undo reverses it, each only
 * when the panel is in the expected state; otherwise, or when there is no content panel, the
 * matching Swing exception is thrown. isDataChange returns false for this step.
 */
package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class ToggleEdit extends FieldEdit
{

	private int direction;

	public ToggleEdit(DocumentWindow owner, String s, int i)
	{
		super(owner, s);
		direction = i;
	}

	@Override
	public final void doRedo()
	{
		SectionPanel togglefieldpanel = (SectionPanel)getEditor();
		DisclosurePanel toggleaction;
		if ((toggleaction = togglefieldpanel.contentPanel) == null)
		{
			throw new CannotRedoException();
		}
		// Any direction other than 0 or 1 falls through to the final throw.
		if (direction == 0 && !toggleaction.isSelected())
		{
			super.owner.setLinked(true);
			toggleaction.select();
			super.owner.setLinked(false);
			return;
		}
		if (direction == 1 && toggleaction.isSelected())
		{
			super.owner.setLinked(true);
			toggleaction.deselect();
			super.owner.setLinked(false);
			return;
		}
		else
		{
			throw new CannotRedoException();
		}
	}

	@Override
	public final void doUndo()
	{
		SectionPanel togglefieldpanel = (SectionPanel)getEditor();
		DisclosurePanel toggleaction;
		if ((toggleaction = togglefieldpanel.contentPanel) == null)
		{
			throw new CannotUndoException();
		}
		if (direction == 0 && toggleaction.isSelected())
		{
			super.owner.setLinked(true);
			toggleaction.deselect();
			super.owner.setLinked(false);
			return;
		}
		// Example: undoing a deselect (direction 1) reselects the panel, but only if it is
		// currently deselected.
		if (direction == 1 && !toggleaction.isSelected())
		{
			super.owner.setLinked(true);
			toggleaction.select();
			super.owner.setLinked(false);
			return;
		}
		else
		{
			throw new CannotUndoException();
		}
	}

	@Override
	public final boolean isDataChange()
	{
		return false;
	}
}
