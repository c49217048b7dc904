package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A live array: a group of ItemFields made from the element type of its ArraySpec. The item
 * count is the value of the length field the definition names; without one, items are read
 * until the input ends.
 */
public class ArrayField extends FieldGroup {

    public final int getCount() {
        return getChildCount();
    }

    /**
     * The field holding the item count, looked up like a string's length field; or null.
     */
    public final Property resolveLengthValue() {
        return getOptions().find(((ArraySpec) definition).getLengthFieldId(), this);
    }

    /**
     * Makes a new item, not yet reloaded, and puts it at index.
     */
    private ItemField createItem(int index) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        ItemField item = (ItemField) ((ArraySpec) definition).getElementType().createComponent();
        this.children.add(index, item);
        item.setOptions(this);
        item.index = index;
        return item;
    }

    /**
     * A new array holds as many items of default values as its length field gives.
     */
    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        this.children.clear();
        Property length;
        int count = (length = resolveLengthValue()) == null ? 0 : Integer.parseInt(length.toString());
        for (int index = 0; index < count; ++index) {
            createItem(index);
        }
        super.reload();
    }

    @Override
    public int readFrom(DataInputStream stream) throws IOException {
        Property length = resolveLengthValue();
        int count = length == null ? -1 : Integer.parseInt(length.toString());
        int total = 0;
        this.children.clear();
        for (int index = 0; count < 0 ? stream.available() > 0 : index < count; ++index) {
            ItemField item;
            try {
                (item = createItem(index)).reload();
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
            total += item.readFrom(stream);
        }
        this.setCallback(new FieldAudience(this));
        return total;
    }

    /**
     * The other arrays of this array's group that share its length field. Items are added to and
     * deleted from them together, so the count stays true for all of them.
     */
    final ArrayList getMergedArrays() {
        ArrayList arrays = new ArrayList();
        Property length = resolveLengthValue();
        FieldGroup group = getOptions();
        for (int i = 0; length != null && i < group.getChildCount(); ++i) {
            Property child = group.childAt(i);
            if (child != this && child instanceof ArrayField && ((ArrayField) child).resolveLengthValue() == length) {
                arrays.add(child);
            }
        }
        return arrays;
    }

    /**
     * Inserts an item of default values at index, here and in the merged arrays, as the array
     * editor adds one; returns this array's new item.
     */
    public final ItemField insertItem(int index, FieldAudience audience) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        ArrayList arrays = getMergedArrays();
        arrays.add(0, this);
        for (int i = 0; i < arrays.size(); ++i) {
            ItemField item = ((ArrayField) arrays.get(i)).createItem(index);
            item.reload();
            item.refresh();
            item.isDefault();
            item.clear();
        }
        countChanged(arrays, new ElementUpdateEvent(this, audience, ElementUpdateEvent.ELEMENT_ADDED, index));
        return (ItemField) childAt(index);
    }

    /**
     * Deletes the item at index, here and in the merged arrays.
     */
    public final void removeItem(int index, FieldAudience audience) {
        ArrayList arrays = getMergedArrays();
        arrays.add(0, this);
        for (int i = 0; i < arrays.size(); ++i) {
            ((Property) ((ArrayField) arrays.get(i)).children.remove(index)).setOptions(null);
        }
        countChanged(arrays, new ElementUpdateEvent(this, audience, ElementUpdateEvent.ELEMENT_REMOVED, index));
    }

    /**
     * Renumbers the items, stores the count in the length field and notifies the listeners.
     */
    private void countChanged(ArrayList arrays, FieldAudience update) {
        Property length;
        if ((length = resolveLengthValue()) != null) {
            length.setValue("" + getCount(), update);
        }
        for (int i = 0; i < arrays.size(); ++i) {
            ArrayField array = (ArrayField) arrays.get(i);
            for (int index = 0; index < array.getCount(); ++index) {
                ((ItemField) array.childAt(index)).updateIndex();
            }
            array.setCallback(update);
        }
    }

    @Override
    public ElementPanel createComponent(DocumentWindow owner) {
        return new ArrayView(owner, this);
    }
}
