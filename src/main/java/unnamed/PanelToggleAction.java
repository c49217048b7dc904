/*
 * Disclosure control tied to a SectionPanel. Each expand or collapse first asks the owning
 * DocumentWindow to refresh. When the toggle succeeded, the panel has content and undo is not
 * suspended, it then passes a ToggleEdit to the owner's undoableEditHappened. The window overrides
 * grow or shrink a free-standing window by the mini panel's height, or otherwise just repaint, and
 * then call SwingUtils.applyFixedSize with null.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.event.UndoableEditEvent;

/**
 * Toggles the visibility of a specific panel.
 */
final class PanelToggleAction extends DisclosurePanel {
	private SectionPanel target;

	public PanelToggleAction(SectionPanel target, String key, boolean selected) {
		super(key, selected);
		this.target = target;
	}

	private void notifyModelChanged() {
		if (target != null) {
			// The target is cast to ElementPanel to reach its owner, so any non-null target must
			// be an ElementPanel or a ClassCastException is thrown.
			DocumentWindow owner = ((ElementPanel)target).owner;
			if (owner != null) {
				owner.refresh();
			}
		}
	}

	@Override
	public final boolean expand() {
		// The refresh runs before super.expand, whether or not the expand then succeeds.
		notifyModelChanged();

		boolean success;
		// Success is captured in the first condition so it is returned even when no edit is
		// recorded.
		if ((success = super.expand())
				&& target != null
				&& target.contentPanel != null
				&& ((ElementPanel)target).owner != null
				&& !((ElementPanel)target).owner.isUndoSuspended()) {
			// The last argument is 0 here and 1 in collapse, which tells the two directions apart.
			ToggleEdit edit = new ToggleEdit(((ElementPanel)target).owner, target.getElement().getKeyword(), 0);
			((ElementPanel)target).owner.undoableEditHappened(new UndoableEditEvent(this, edit));
		}
		return success;
	}

	@Override
	public final boolean collapse() {
		notifyModelChanged();

		boolean success;
		if ((success = super.collapse())
				&& target != null
				&& target.contentPanel != null
				&& ((ElementPanel)target).owner != null
				&& !((ElementPanel)target).owner.isUndoSuspended()) {
			ToggleEdit edit = new ToggleEdit(((ElementPanel)target).owner, target.getElement().getKeyword(), 1);
			((ElementPanel)target).owner.undoableEditHappened(new UndoableEditEvent(this, edit));
		}
		return success;
	}

	@Override
	protected final void collapseWindow(Window window) {
		if (SectionPanel.isFreeStanding(this)) {
			Dimension miniPanelSize = miniPanel.getSize();
			Dimension windowSize = window.getSize();
			// For example, a 300-pixel-high window with a 40-pixel mini panel shrinks to 260;
			// expandWindow adds the same 40 back.
			windowSize.height -= miniPanelSize.height;
			window.setSize(windowSize);
		}
		else {
			window.repaint();
		}
		SwingUtils.applyFixedSize(window, (Dimension) null);
	}

	@Override
	protected final void expandWindow(Window window) {
		if (SectionPanel.isFreeStanding(this)) {
			Dimension miniPanelSize = miniPanel.getSize();
			Dimension windowSize = window.getSize();
			windowSize.height += miniPanelSize.height;
			window.setSize(windowSize);
		}
		else {
			window.repaint();
		}
		SwingUtils.applyFixedSize(window, (Dimension) null);
	}
}
