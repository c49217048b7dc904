/*
 * Combo box model over a fixed array copied from a collection, with the first item selected at the
 * start and a null selection when the collection is empty.
 */
package unnamed;

import java.util.Collection;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

final class ComboListModel extends AbstractListModel implements ComboBoxModel
{
    private Object[] items;
    private Object selected;

    public ComboListModel(Collection items)
    {
        super();

        if (items == null)
            throw new NullPointerException();

        this.items = items.toArray();
        if (this.items.length > 0)
            selected = this.items[0];
    }

    public final void selectByName(String name)
    {
        // A null name falls back to the first item, or to null when empty.
        if (name == null)
            selected = this.items.length > 0 ? this.items[0] : null;
        else
        {
            for (int i = 0; i < this.items.length; i++)
            {
                // With a non-null name every item must be a FileEntry; an unmatched name keeps the
                // current selection, and no change event is fired here.
                FileEntry e = (FileEntry) this.items[i];
                if (name.equals(e.filePath))
                {
                    selected = e;
                    break;
                }
            }
        }
    }

    public final Object getElementAt(int index)
    {
        return items[index];
    }

    public final int getSize()
    {
        return items.length;
    }

    public final Object getSelectedItem()
    {
        return selected;
    }

    public final void setSelectedItem(Object item)
    {
        // Uses identity comparison; indexes -1,-1 tell the combo box the selection changed.
        if (item != getSelectedItem())
        {
            selected = item;
            fireContentsChanged(this, -1, -1);
        }
    }
}
