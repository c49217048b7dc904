package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The editor of an array: its items in a list with Add and Remove buttons beside the editor of
 * the selected item. Sections inside it leave the window size alone.
 */
public final class ArrayView extends ElementPanel implements FieldContainer {
    ArrayEditorController factory;

    public ArrayView(DocumentWindow owner, ArrayField array) {
        super(owner, array);
        factory = new ArrayEditorController(this, array);

        JPanel buttons = new JPanel();
        buttons.add(factory.addButton);
        buttons.add(factory.removeButton);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new MinimumWidthComponent(factory, factory.list), BorderLayout.CENTER);
        listPanel.add(buttons, BorderLayout.SOUTH);

        panel.setLayout(new BorderLayout());
        if (array.getLabel() != null) {
            panel.setBorder(BorderFactory.createTitledBorder(array.getLabel()));
        }
        panel.add(listPanel, BorderLayout.WEST);
        panel.add(factory.itemPanel, BorderLayout.CENTER);
    }

    /** Items added or removed elsewhere, for example in a linked array, update the list. */
    @Override
    protected final void handleUpdate(Property source, FieldAudience update) {
        if (update instanceof ElementUpdateEvent) {
            ElementUpdateEvent change = (ElementUpdateEvent) update;
            if (change.updateType == ElementUpdateEvent.ELEMENT_ADDED) {
                factory.model.added(change.elementIndex);
            } else {
                factory.model.removed(change.elementIndex);
            }
        } else {
            factory.model.changed();
        }
    }
}
