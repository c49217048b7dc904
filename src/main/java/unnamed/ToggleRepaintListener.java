package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action flips target.toggled and repaints only the area returned by getRepaintBounds.
 */
final class ToggleRepaintListener implements ActionListener {

	/** the object whose flag is toggled and whose component is repainted. */
	private GridCaret target;

	ToggleRepaintListener(final GridCaret target) {

		this.target = target;
	}

	public final void actionPerformed(final ActionEvent e) {

		target.toggled = !target.toggled;
		target.component.repaint(target.getRepaintBounds());
	}
}
