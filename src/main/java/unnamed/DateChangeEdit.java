/*
 * Records a date field change for undo and redo, keeping the date before and after it. Each replay
 * first checks that the editor's current date equals the state the step expects. If it does not,
 * it throws the matching Swing exception, so a replay over a field that changed in between fails
 * instead of overwriting it. Each write is wrapped in owner.setLinked(true) and setLinked(false).
 */
package unnamed;

import java.util.Date;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class DateChangeEdit extends FieldEdit
{

	private Date oldDate;
	private Date newDate;
	private boolean dirty;

	public DateChangeEdit(DocumentWindow owner, String s, Date date, Date date1)
	{
		super(owner, s);
		oldDate = date;
		newDate = date1;
		dirty = false;
	}

	@Override
	public final ElementPanel getEditor()
	{
		// When the field editor is a ComboFieldEditor, the date editor is its custom editor, so
		// doRedo and doUndo cast that inner panel to DateField.
		ElementPanel elementpanel;
		if ((elementpanel = super.getEditor()) instanceof ComboFieldEditor)
			elementpanel = (ElementPanel)((ComboFieldEditor)elementpanel).getCustomEditor();
		return elementpanel;
	}

	@Override
	public final void doRedo()
	{
		DateField datefield;
		// Example: a step from Jan 1 to Feb 1 redoes only while the field still shows Jan 1.
		if ((datefield = (DateField)getEditor()).dateModel.getDate().equals(oldDate))
		{
			super.owner.setLinked(true);
			datefield.setDate(newDate);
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
		DateField datefield;
		if ((datefield = (DateField)getEditor()).dateModel.getDate().equals(newDate))
		{
			super.owner.setLinked(true);
			datefield.setDate(oldDate);
			super.owner.setLinked(false);
		}
		else
		{
			throw new CannotUndoException();
		}
	}

	@Override
	public final boolean isNoOp()
	{
		// Equal before and after dates mean the step changes nothing.
		return newDate.equals(oldDate);
	}

	@Override
	public final String toString()
	{
		// A compound edit other than this one describes the whole group.
		return compoundEdit != null && compoundEdit != this ? compoundEdit.toString() : super.toString() + "[oldDate=" + oldDate + ", newDate=" + newDate + "]";
	}

	@Override
	public final boolean isDataChange()
	{
		return true;
	}
}
