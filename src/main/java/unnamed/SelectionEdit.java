/*
 * Records a tab switch as an old and a new tab index. Redo and undo each check that the tabbed
 * editor still shows the tab they expect before moving it. isDataChange reports false for this
 * edit.
 */
package unnamed;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable switch between the tabs of a tabbed group.
 */
public final class SelectionEdit extends FieldEdit {
    private int oldIndex;
    private int newIndex;

    public SelectionEdit(DocumentWindow owner, String key, int oldIndex, int newIndex) {
        super(owner, key);
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    @Override
    public final void doRedo() {
        IntAdjustable tabs = (IntAdjustable) getEditor();
        // Redo only applies from the old tab; if the editor now shows some other tab, the edit is
        // refused rather than jumping from there.
        if (tabs.getValue() != oldIndex) {
            throw new CannotRedoException();
        }
        // The owner's linked flag is set only around the programmatic change and cleared right
        // after it.
        owner.setLinked(true);
        tabs.setValue(newIndex);
        owner.setLinked(false);
    }

    @Override
    public final void doUndo() {
        IntAdjustable tabs = (IntAdjustable) getEditor();
        if (tabs.getValue() != newIndex) {
            throw new CannotUndoException();
        }
        owner.setLinked(true);
        tabs.setValue(oldIndex);
        owner.setLinked(false);
    }

    @Override
    public final boolean isNoOp() {
        // A switch to the tab that was already shown leaves nothing to undo.
        return oldIndex == newIndex;
    }

    @Override
    public final boolean isDataChange() {
        return false;
    }
}
