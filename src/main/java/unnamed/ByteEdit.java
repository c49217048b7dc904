/*
 * Replays a hex-view edit on the document of the field's HexEditorView; undo and redo reverse each
 * other by kind. Both set the owner window linked around the change, so the replay records no new
 * edit. isDataChange is false, so DocumentWindow does not mark the document modified for this
 * step.
 */
package unnamed;

/**
 * Records one change of a raw-bytes field made in its hex view: kind 0 insert, 1 delete,
 * 2 overwrite, at a byte offset. truncData holds the bytes an insert pushed past the field's end.
 */
public final class ByteEdit extends FieldEdit {
    private final int kind;
    private final int offset;
    private final byte[] oldData;
    private final byte[] newData;
    private final byte[] truncData;

    public ByteEdit(DocumentWindow owner, String keyword, int kind, int offset, byte[] oldData,
            byte[] newData, byte[] truncData) {
        super(owner, keyword);
        this.kind = kind;
        this.offset = offset;
        this.oldData = oldData;
        this.newData = newData;
        this.truncData = truncData;
    }

    @Override
    public void doUndo() {
        ObservableBuffer doc = ((HexEditorView) getEditor()).document;
        owner.setLinked(true);
        if (kind == 0) {
            // Undoing an insert removes the inserted bytes, then writes the truncated ones over
            // the last truncData.length bytes of the document as it stands after the delete: with
            // size 16 and two truncated bytes they land at offsets 14 and 15.
            doc.delete(doc.pointerAt(offset), newData.length);
            if (truncData != null) {
                doc.writeRange(doc.pointerAt(doc.size - truncData.length), truncData, 0, truncData.length);
            }
        } else if (kind == 1) {
            doc.insert(doc.pointerAt(offset), oldData);
        } else {
            doc.writeRange(doc.pointerAt(offset), oldData, 0, oldData.length);
        }
        owner.setLinked(false);
    }

    @Override
    public void doRedo() {
        ObservableBuffer doc = ((HexEditorView) getEditor()).document;
        owner.setLinked(true);
        if (kind == 0) {
            doc.insert(doc.pointerAt(offset), newData);
        } else if (kind == 1) {
            doc.delete(doc.pointerAt(offset), oldData.length);
        } else {
            doc.writeRange(doc.pointerAt(offset), newData, 0, newData.length);
        }
        owner.setLinked(false);
    }

    @Override
    public boolean isDataChange() {
        return false;
    }
}
