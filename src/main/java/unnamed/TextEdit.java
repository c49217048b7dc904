package unnamed;

import javax.swing.undo.UndoableEdit;

/**
 * Undoable change of a text-like editor's value. Undo and redo set the text through the editor's
 * TextEditor.setText. A provisional edit, logged while the user is still typing, is replaced by
 * the next edit of the same field.
 */
public final class TextEdit extends FieldEdit {
    private String oldText;
    private String newText;
    private boolean fieldOnly;

    public TextEdit(DocumentWindow owner, String key, String oldText, String newText) {
        super(owner, key);
        this.oldText = oldText;
        this.newText = newText;
    }

    public final void setFieldOnly(boolean fieldOnly) {
        this.fieldOnly = fieldOnly;
    }

    @Override
    public final void doRedo() {
        apply(newText);
    }

    @Override
    public final void doUndo() {
        apply(oldText);
    }

    private void apply(String text) {
        ElementPanel editor = getEditor();
        // Free text of a combo field belongs to its text editor, a listed value to the list.
        if (editor instanceof ComboFieldEditor && ((ComboFieldEditor) editor).findIndexOf(text) == -1) {
            editor = (ElementPanel) ((ComboFieldEditor) editor).getCustomEditor();
        }
        owner.setLinked(true);
        ((TextEditor) editor).setText(text, new FieldAudience(editor.getElement(), editor));
        owner.setLinked(false);
    }

    @Override
    public final boolean replaceEdit(UndoableEdit edit) {
        return edit instanceof TextEdit && ((TextEdit) edit).fieldOnly && key.equals(((TextEdit) edit).key);
    }

    @Override
    public final boolean isNoOp() {
        return oldText.equals(newText);
    }

    /** A provisional edit changes only the text field; the data changes when it is committed. */
    @Override
    public final boolean isDataChange() {
        return !fieldOnly;
    }
}
