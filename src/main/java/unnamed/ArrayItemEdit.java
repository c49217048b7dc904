/*
 * Undoable edit for adding (mode 0) or removing (mode 1) one item in an array editor, recording
 * the item index and the list selection range at that moment. For a removal the constructor
 * snapshots the item's JSON value and, when it has merged items, each merged item's JSON value
 * keyed by its keyword. Redo and undo first check that the editor's count, item value or selection
 * still match that record and otherwise throw CannotRedoException or CannotUndoException. Each
 * mutation is bracketed by setLinked(true) and setLinked(false) on the owner.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.json.JSONException;

public final class ArrayItemEdit extends FieldEdit {
	private String value;
	private int mode;
	private int index;
	private int minIndex;
	private int maxIndex;
	/**
	 * Keyword path to JSON value of each merged item; built only in mode 1 when merged items
	 * exist, otherwise null.
	 */
	private HashMap fieldValues;

	public ArrayItemEdit(DocumentWindow owner, 
			String title, 
			int mode, int index, 
			ItemField field , 
			int min, 
			int max) {
		
		super(owner, title);
		this.mode = mode;
		this.index = index;
		this.minIndex = min;
		this.maxIndex = max;
		// Only mode 1 captures values; in mode 0 value and fieldValues stay null.
		if (mode == 1) {
			this.value = field.toJsonValue();
			ItemField[] readonlyFields;
			if ((readonlyFields = field.getMergedItems()).length != 0) {
				this.fieldValues = new HashMap();
	            for (int i = 0; i < readonlyFields.length; i++) {
	                this.fieldValues.put(readonlyFields[i].getOptions().getKeyword(), 
	                		readonlyFields[i].toJsonValue());
	            }
			}
		}
	}

	public final void doRedo() {
		ArrayView view = (ArrayView) getEditor();
		ArrayEditorController factory = view.factory;
		if (this.mode == 0) {
			// Re-adding requires the count to equal the recorded index, so the item lands back at
			// the same slot, e.g. index 3 needs exactly 3 items, and the selection must be
			// unchanged.
			if (factory.getCount() == this.index 
					&& factory.list.getMinSelectionIndex() == this.minIndex 
					&& factory.list.getMaxSelectionIndex() == this.maxIndex) {
				
				this.owner.setLinked(true);
				factory.commit();
				this.owner.setLinked(false);
			} else {
				throw new CannotRedoException();
			}
		} else {
			// Redoing a removal requires the item now at index to serialize to the same JSON as
			// the snapshot, so a different item at that slot is never removed.
			if (((ItemField) factory.getItem(this.index))
					.toJsonValue().equals(this.value) 
					&& factory.list.getMinSelectionIndex() == this.minIndex 
					&& factory.list.getMaxSelectionIndex() == this.maxIndex) {
				
				this.owner.setLinked(true);
				factory.removeItem(this.index);
				this.owner.setLinked(false);
			} else {
				throw new CannotRedoException();
			}
		}
	}

	public final void doUndo() throws JSONException {
		ArrayView view = (ArrayView) getEditor();
		ArrayEditorController factory = view.factory;
       if (this.mode == 0) {
            // The added item must be the last one: count must be index + 1, e.g. index 3 with 4
            // items; the old selection is restored after removing it.
            if (factory.getCount() == this.index + 1) {
    			this.owner.setLinked(true);
    			factory.removeItem(this.index);
    			factory.setSelection(this.minIndex, this.maxIndex);
    			this.owner.setLinked(false);
            } else {
            	throw new CannotUndoException();
            }
        } else if (factory.getCount() >= this.index) {
             this.owner.setLinked(true);
             ItemField item;
             (item =  (ItemField) factory.selectItem(this.index)).setValueChecked(this.value, new FieldAudience(item));
             factory.setSelection(this.minIndex, this.maxIndex);
             // Each merged value goes into the child at the restored item's own index within the
             // array found at the stored keyword path; an UnsupportedOperationException there
             // becomes CannotUndoException.
             if ((this.fieldValues != null) 
                    && (this.fieldValues.size() > 0)){
	                FormatDocument document = this.owner.getDocument();
	                String fieldIdentifier = null;
	                String fieldValue = null;
	                ArrayField array;
	                ItemField value = null;
	                Iterator fields = this.fieldValues.entrySet().iterator();
                try {
                    while (fields.hasNext()) {
                         Map.Entry entry = (Map.Entry) fields.next();
                        fieldIdentifier = (String) entry.getKey();
                        fieldValue = (String) entry.getValue();
                        array = (ArrayField) document.getElementByPath(fieldIdentifier);
                        (value = (ItemField) array.childAt(item.index)).setValueChecked(fieldValue, new FieldAudience(item));
                    }
                } catch (UnsupportedOperationException e) {
                    throw new CannotUndoException();
                }
            }
            this.owner.setLinked(false);
        } else {
            throw new CannotUndoException();
        }
    }

	/**
	 * Mode 0 is labelled add and any other mode delete, followed by the index.
	 */
	public final String toString() {
		return super.toString() + 
				(this.mode == 0 ? "[add=" : "[delete=") + this.index + "]";
	}

	public final boolean isDataChange() {
		return true;
	}
}
