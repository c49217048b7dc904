/*
 * Runs the array editor's list, Add and Remove buttons and item panel over one ArrayField. A
 * button press goes to actionPerformed, which first records an ArrayItemEdit with the owner window
 * and then appends or removes through commit or removeItem. These change the ArrayField, tell the
 * list model and move the selection. The selection change reaches valueChanged, which puts the
 * selected item's editor in the item panel. Undo and redo of ArrayItemEdit call the same commit,
 * selectItem, removeItem and setSelection methods.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;

/**
 * The controller of an array editor: the list of items, the Add and Remove buttons, and the
 * editor of the selected item.
 */
final class ArrayEditorController implements ActionListener, ListSelectionListener {
    private ArrayView view;
    private ArrayField array;
    JList list;
    ArrayItemListModel model;
    JButton addButton = new JButton("Add");
    JButton removeButton = new JButton("Remove");
    JPanel itemPanel;

    ArrayEditorController(ArrayView view, ArrayField array) {
        this.view = view;
        this.array = array;
        model = new ArrayItemListModel(array);
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);
        // The item panel gets the same list model that the JList shows.
        itemPanel = new MinWidthPanel(model);
        itemPanel.setLayout(new BoxLayout(itemPanel, BoxLayout.Y_AXIS));
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        addButton.setEnabled(array.isEditable());
        // Nothing is selected yet; valueChanged turns Remove on once an item is selected.
        removeButton.setEnabled(false);
    }

    int getCount() {
        return array.getCount();
    }

    Object getItem(int index) {
        return array.childAt(index);
    }

    /** Adds an item after the last one. */
    void commit() {
        // getCount() is one past the last index, so the new item goes at the end: with 3 items it
        // goes to index 3 and becomes the selection.
        selectItem(getCount());
    }

    /** Inserts a new item at the index, selects it and returns it. */
    Object selectItem(int index) {
        ItemField item;
        try {
            // insertItem also adds an item at the same index to the arrays that share this array's
            // length field.
            item = array.insertItem(index, new FieldAudience(array, view));
        } catch (Exception e) {
            // The item type was made before, when the array was read, so this is not expected.
            e.printStackTrace();
            return null;
        }
        // The model is told only after the insert, so getSize already counts the new item;
        // setSelection then fires valueChanged, which shows its editor.
        model.added(index);
        setSelection(index, index);
        return item;
    }

    void removeItem(int index) {
        // The item is fetched before removal so its component can still be removed from the
        // builder afterwards.
        Property item = array.childAt(index);
        array.removeItem(index, new FieldAudience(array, view));
        model.removed(index);
        if (view.owner != null) {
            view.owner.getComponentBuilder().removeComponent(item);
        }
    }

    void setSelection(int min, int max) {
        // A negative min, such as the -1 that getMinSelectionIndex returns when nothing was
        // selected, clears the selection.
        if (min < 0) {
            list.clearSelection();
        } else {
            list.setSelectionInterval(min, max);
        }
    }

    public final void actionPerformed(ActionEvent e) {
        DocumentWindow owner = view.owner;
        // Add targets getCount() with mode 0; Remove targets the first selected index with mode 1.
        // These are the modes ArrayItemEdit expects.
        int index = e.getSource() == addButton ? getCount() : list.getMinSelectionIndex();
        int mode = e.getSource() == addButton ? 0 : 1;
        // The edit is built before the change so that a delete records the item's value while the
        // item still exists; with undo suspended nothing is recorded, but the change still
        // happens.
        if (owner != null && !owner.isUndoSuspended()) {
            ArrayItemEdit edit = new ArrayItemEdit(owner, array.getKeyword(), mode, index,
                    mode == 0 ? null : (ItemField) getItem(index),
                    list.getMinSelectionIndex(), list.getMaxSelectionIndex());
            owner.undoableEditHappened(new UndoableEditEvent(view, edit));
        }
        if (mode == 0) {
            commit();
        } else {
            removeItem(index);
        }
        if (owner != null) {
            owner.refreshDisplay();
        }
    }

    /** Shows the editor of the selected item. */
    public final void valueChanged(ListSelectionEvent e) {
        // Events that arrive while the selection is still being adjusted are skipped; only the
        // final one rebuilds the panel.
        if (e.getValueIsAdjusting()) {
            return;
        }
        int index = list.getMinSelectionIndex();
        removeButton.setEnabled(index >= 0 && array.isEditable());
        itemPanel.removeAll();
        if (index >= 0 && view.owner != null) {
            view.owner.getComponentBuilder().addComponent(itemPanel, array.childAt(index));
        }
        itemPanel.revalidate();
        itemPanel.repaint();

        // The window grows when the item's editor needs more room than it has.
        Window window = SwingUtils.getWindowAncestor(view);
        if (window != null) {
            Dimension preferred = window.getPreferredSize();
            if (preferred.width > window.getWidth() || preferred.height > window.getHeight()) {
                // Packing is queued with invokeLater so that it runs after this handler returns
                // and the new editor is already in the panel.
                SwingUtilities.invokeLater(new PackWindowTask(this, window));
            }
        }
    }
}
