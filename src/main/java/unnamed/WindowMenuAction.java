package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;

/** menu action for a window that tracks the window's state through window events. */
final class WindowMenuAction extends AbstractAction implements WindowListener {

	private Window window;

	/** true while the window is iconified */
	boolean minimized;

	/**
	 * Creates the action for the given window and registers it as a listener of that window.
	 */
	public WindowMenuAction(final Window window, final String title) {

		this.window = window;

		String caption = title;
		// Only owned windows get the " - " prefix. For example, "Log" becomes " - Log" and an
		// empty title becomes " - (child window)". Other titles are used unchanged.
		if (window.getOwner() != null) {

			// owned windows get a prefixed caption
			if (caption.length() > 0) {
				caption = " - " + caption;
			} else {
				caption = " - (child window)";
			}
		}
		putValue(NAME, caption);

		// The item starts unselected until the window is first activated.
		putValue("MI_SELECTED", Boolean.FALSE);

		window.addWindowListener(this);
	}

	/** brings the window to the front. */
	public final void actionPerformed(final ActionEvent actionEvent) {

		SwingUtils.bringToFront(window);
	}

	/**
	 * Updates the "selected" menu property to <code>true</code>
	 */
	public final void windowActivated(WindowEvent e) {

		putValue("MI_SELECTED", Boolean.TRUE);
		// activeWindow is not cleared when the window is deactivated.
		WindowUtils.activeWindow = window;
		WindowUtils.getBringAllToFrontAction().updateEnabled();
	}

	/**
	 * Updates the "selected" menu property to <code>false</code>
	 */
	public final void windowDeactivated(WindowEvent e) {

		putValue("MI_SELECTED", Boolean.FALSE);
		WindowUtils.getBringAllToFrontAction().updateEnabled();
	}

	/**
	 * Performs removal of this item from the menu
	 */
	public final void windowClosed(WindowEvent e) {
		// remove the window from the registry
		WindowUtils.allWindows.remove(window);
		WindowUtils.titles.remove(window);

		// The registry entries are removed while window is still set.
		window = null;

		WindowUtils.purgeListeners();
		WindowUtils.bringAllToFront.updateEnabled();
		// This check runs last, after the closed window has left the registry.
		WindowUtils.exitIfNoVisible();
	}

	public final void windowIconified(WindowEvent e) {
		minimized = true;
		WindowUtils.bringAllToFront.updateEnabled();
	}

	public final void windowDeiconified(WindowEvent e) {
		minimized = false;
		WindowUtils.bringAllToFront.updateEnabled();
	}

	public final void windowOpened(final WindowEvent e) {
		WindowUtils.bringAllToFront.updateEnabled();
	}

	/**
	 * Nothing is done here; the cleanup happens in windowClosed.
	 */
	public final void windowClosing(final WindowEvent e) { }
}
