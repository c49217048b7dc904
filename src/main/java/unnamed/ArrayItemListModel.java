package unnamed;

import javax.swing.AbstractListModel;

/**
 * The list model of an array editor: the array's items, told when one is added or removed.
 */
final class ArrayItemListModel extends AbstractListModel {
    private ArrayField array;

    ArrayItemListModel(ArrayField array) {
        this.array = array;
    }

    public final int getSize() {
        return array.getCount();
    }

    /** The item's number, and its label when it has one. */
    public final Object getElementAt(int index) {
        String label = array.childAt(index).getLabel();
        return (index + 1) + (label == null ? "" : " " + label);
    }

    final void added(int index) {
        fireIntervalAdded(this, index, index);
    }

    final void removed(int index) {
        fireIntervalRemoved(this, index, index);
    }

    final void changed() {
        fireContentsChanged(this, 0, getSize());
    }
}
