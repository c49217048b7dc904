/*
 * Records one number spinner change from oldNumber to newNumber. Redo and undo look up the
 * NumberSpinnerField through getEditor(), check that the spinner still holds the expected starting
 * number, and then set the other one.
 */
package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of a number spinner, replayed through NumberSpinnerField.setNumber.
 */
public final class NumberChangeEdit extends FieldEdit {
    private Number oldNumber;
    private Number newNumber;

    public NumberChangeEdit(DocumentWindow owner, String key, Number oldNumber, Number newNumber) {
        super(owner, key);
        this.oldNumber = oldNumber;
        this.newNumber = newNumber;
    }

    @Override
    public final void doRedo() {
        NumberSpinnerField editor = (NumberSpinnerField) getEditor();
        // Redo is refused if the spinner no longer shows oldNumber, for example after a later
        // change that was not undone.
        if (!editor.model.getNumber().equals(oldNumber)) {
            throw new CannotRedoException();
        }
        // The owner is flagged as linked only for the duration of setNumber.
        owner.setLinked(true);
        editor.setNumber(newNumber);
        owner.setLinked(false);
    }

    @Override
    public final void doUndo() {
        NumberSpinnerField editor = (NumberSpinnerField) getEditor();
        if (!editor.model.getNumber().equals(newNumber)) {
            throw new CannotUndoException();
        }
        owner.setLinked(true);
        editor.setNumber(oldNumber);
        owner.setLinked(false);
    }

    @Override
    public final boolean isNoOp() {
        // This uses Number.equals, so values of different boxed types, such as Integer 5 and Long
        // 5, are not treated as a no-op.
        return oldNumber.equals(newNumber);
    }

    @Override
    public final boolean isDataChange() {
        return true;
    }
}
