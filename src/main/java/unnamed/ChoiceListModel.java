/*
 * Reads the field's choices afresh on each call, so the list follows them without events; only a
 * change of selection fires one.
 */
package unnamed;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The options of a choice editor's field, in order, leaving out the default options; the indices
 * match ChoiceEditor.findIndexOf.
 */
class ChoiceListModel extends AbstractListModel implements ComboBoxModel {
    private ChoiceEditor editor;
    private Object selected;

    ChoiceListModel(ChoiceEditor editor) {
        this.editor = editor;
    }

    public int getSize() {
        int size = 0;
        ChoiceOption[] choices = editor.element.getChoices();
        // A field with no choices gives a size of 0.
        for (int i = 0; choices != null && i < choices.length; i++) {
            if (!choices[i].defaultOption) {
                size++;
            }
        }
        return size;
    }

    public Object getElementAt(int index) {
        ChoiceOption[] choices = editor.element.getChoices();
        for (int i = 0; i < choices.length; i++) {
            // index counts down only on non-default choices: with A default, then B and C, index 1
            // returns C; an index past the end returns null.
            if (!choices[i].defaultOption && index-- == 0) {
                return choices[i];
            }
        }
        return null;
    }

    public final Object getSelectedItem() {
        return selected;
    }

    public final void setSelectedItem(Object item) {
        // Items are compared by identity, and the -1, -1 range signals a selection change rather
        // than changed elements.
        if (item != selected) {
            selected = item;
            fireContentsChanged(this, -1, -1);
        }
    }
}
