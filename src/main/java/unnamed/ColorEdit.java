/*
 * Undo and redo each throw CannotUndoException or CannotRedoException, which DocumentWindow turns
 * into a beep, unless the editor still shows the colour the other direction left. The window is
 * linked around setColor so the replay records no new edit. An edit whose two colours are equal is
 * a no-op that DocumentWindow drops; any other marks the document modified.
 */
package unnamed;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable change of a colour field, replayed through ColorEditor.setColor.
 */
public final class ColorEdit extends FieldEdit {
    private Color oldColor;
    private Color newColor;

    public ColorEdit(DocumentWindow owner, String key, Color oldColor, Color newColor) {
        super(owner, key);
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    @Override
    public final void doRedo() {
        ColorEditor editor = (ColorEditor) getEditor();
        if (!editor.currentColor.equals(oldColor)) {
            throw new CannotRedoException();
        }
        owner.setLinked(true);
        editor.setColor(newColor);
        owner.setLinked(false);
    }

    @Override
    public final void doUndo() {
        ColorEditor editor = (ColorEditor) getEditor();
        if (!editor.currentColor.equals(newColor)) {
            throw new CannotUndoException();
        }
        owner.setLinked(true);
        editor.setColor(oldColor);
        owner.setLinked(false);
    }

    @Override
    public final boolean isNoOp() {
        return oldColor.equals(newColor);
    }

    @Override
    public final boolean isDataChange() {
        return true;
    }
}
