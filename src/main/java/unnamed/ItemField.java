package unnamed;

import java.util.ArrayList;

/**
 * One item of an ArrayField.
 */
public class ItemField extends FieldGroup {

    /** The item's index in its array (element_index in scripts). */
    int index;

    /**
     * Takes the index from the item's place in its array, after items were added or removed.
     */
    public final void updateIndex() {
        this.index = getOptions().indexOfChild(this);
    }

    /**
     * The items at the same index in the arrays merged with this item's array; they are deleted
     * together with this item.
     */
    public final ItemField[] getMergedItems() {
        ArrayList arrays = ((ArrayField) getOptions()).getMergedArrays();
        ItemField[] items = new ItemField[arrays.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = (ItemField) ((ArrayField) arrays.get(i)).childAt(this.index);
        }
        return items;
    }
}
