/*
 * Shows each child group of a descriptor as a tab filled with widgets from the owner's
 * ComponentBuilder, and acts as an int control whose value is the selected tab index. Each tab has
 * a pair of panels: the built contents and a holder added to the tab. On a tab change, the
 * previous holder is emptied and the new holder gets its contents; the switch is also recorded as
 * a SelectionEdit, and the window is packed if it has become too small. detach removes the
 * listener and drops the tabs and the map.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

/**
 * Shows each child group of a descriptor on its own tab and records tab
 * switches as undoable edits.
 */
public final class TabbedGroupPanel extends ElementPanel implements IntAdjustable, ChangeListener {

	private JTabbedPane tabbedPane = new OwnerTabbedPane(this);
	/**
	 * Maps each child group to {contents, holder}; stateChanged relies on that element order.
	 */
	private HashMap panelsByDefinition = new HashMap();

	int pendingIndex, tabHeight;
	/**
	 * Tab shown before the latest change, used as the "from" index of the undo edit and to find
	 * the holder to empty.
	 */
	private int selectedIndex;

	public TabbedGroupPanel(DocumentWindow owner, final ViewDescriptor descriptor) {
		super(owner, descriptor);

		for (int i = 0; i < descriptor.getChildCount(); i++) {
			// Every child of the descriptor must be a FieldGroup, or this cast fails.
			final FieldGroup field = (FieldGroup) descriptor.childAt(i);
			final JPanel viewPanel = new HeightSyncPanel(this);
			viewPanel.setLayout(new BoxLayout(viewPanel, BoxLayout.Y_AXIS));

			InnerPanel childPane = new InnerPanel(this);
			// Without an owner there is no builder, so the tabs stay empty.
			if(this.owner != null)
			{
				ComponentBuilder builder = this.owner.getComponentBuilder();

				childPane.setLayout(new BoxLayout(childPane, BoxLayout.Y_AXIS));
				childPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				builder.addComponent(childPane, field);
				childPane.getPreferredSize();
			}

			viewPanel.add(childPane);
			panelsByDefinition.put(field, new JPanel[] {childPane, viewPanel});

			tabbedPane.addTab(field.getLabel(), viewPanel);
		}

		if (descriptor.getLabel() != null)
			panel.setBorder(BorderFactory.createTitledBorder(descriptor.getLabel()));

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(tabbedPane);

		// Read before the listener is added, so selecting the first tab during addTab records no
		// edit.
		selectedIndex = tabbedPane.getSelectedIndex();
		tabbedPane.addChangeListener(this);
		tabbedPane.setFocusable(false);
	}

	public final int getValue() {
		return tabbedPane.getSelectedIndex();
	}
	public final void setValue(int value) {
		// A change made here goes through stateChanged as well, so it is recorded unless the
		// owner's undo is suspended.
		tabbedPane.setSelectedIndex(value);
	}

	public final void setRange(int min, int max) { }

	@Override
	protected final void handleUpdate(Property source, FieldAudience e) { }

	public final void stateChanged(ChangeEvent e) {

		final TabbedGroupPanel tabbedGroup = TabbedGroupPanel.this;
		final DocumentWindow owner = tabbedGroup.owner;
		final int index = tabbedPane.getSelectedIndex();
		// A switch is recorded for undo only when there is an owner that is not replaying undo. The tab
		// contents move either way.
		if (owner != null && !owner.isUndoSuspended()) {
			owner.beginEdit();
			final SelectionEdit edit = new SelectionEdit(
					owner, tabbedGroup.element.getKeyword(), selectedIndex,
					index
			);
			owner.undoableEditHappened(
					new UndoableEditEvent(tabbedGroup, edit)
			);
		}

		JPanel[] entry = (JPanel[]) panelsByDefinition.get(
				((FieldGroup) element).childAt(selectedIndex)
		);
		// Going from tab 0 to tab 2 empties tab 0's holder and moves tab 2's contents into its own
		// holder.
		entry[1].removeAll();

		entry = (JPanel[]) panelsByDefinition.get(
				((FieldGroup) element).childAt(index)
		);
		entry[1].removeAll();
		entry[1].add(entry[0]);
		selectedIndex = index;

		// grow the window if the newly shown tab needs more room than it has
		Window owningWindow = SwingUtils.getWindowAncestor(this);

		if(owningWindow != null)
		{
			Dimension preferredSize = owningWindow.getPreferredSize();
			Dimension windowSize = owningWindow.getSize();

			// Packs only when the preferred size is larger in either dimension, so a tab switch
			// never shrinks the window; 500x600 preferred against 500x550 packs.
			if (preferredSize.width > windowSize.width || preferredSize.height > windowSize.height) {
				owningWindow.pack();
			}
		}
	}
	@Override
	public final void detach() {
		// tabbedPane is set to null, so a second detach skips this block.
		if (tabbedPane != null) {
			tabbedPane.removeChangeListener(this);
			tabbedPane.removeAll();
			tabbedPane = null;
		}

		panelsByDefinition = null;
		super.detach();
	}
}
