/*
 * Records one check box index and the state the click gave it. Redo sets that state and undo sets
 * the opposite, and each first checks that the box is in the state it expects.
 */
package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable click on one check box of a flags editor.
 */
public final class ToggleStateEdit extends FieldEdit {
    private int index;
    private boolean selected;

    public ToggleStateEdit(DocumentWindow owner, String key, int index, boolean selected) {
        super(owner, key);
        this.index = index;
        this.selected = selected;
    }

    @Override
    public final void doRedo() {
        CheckBoxArrayEditor editor = (CheckBoxArrayEditor) getEditor();
        // If the box already shows the target state, the history no longer matches the editor and
        // redo is refused.
        if (editor.isOptionChecked(index) == selected) {
            throw new CannotRedoException();
        }
        owner.setLinked(true);
        editor.setOptionChecked(index, selected);
        owner.setLinked(false);
    }

    @Override
    public final void doUndo() {
        CheckBoxArrayEditor editor = (CheckBoxArrayEditor) getEditor();
        // Undo needs the box to still be in the clicked state; otherwise it throws.
        if (editor.isOptionChecked(index) != selected) {
            throw new CannotUndoException();
        }
        owner.setLinked(true);
        editor.setOptionChecked(index, !selected);
        owner.setLinked(false);
    }

    @Override
    public final boolean isDataChange() {
        return true;
    }
}
