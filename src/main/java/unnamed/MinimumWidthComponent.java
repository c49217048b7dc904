package unnamed;

import java.awt.Component;
import java.awt.Dimension;

final class MinimumWidthComponent extends FixedMinSizeScrollPane {
	MinimumWidthComponent(ArrayEditorController factory, Component component) {
		super(component);
	}

	/**
	 * Uses the preferred width as the minimum when it is narrow, and
	 * otherwise keeps the minimum width at least 160.
	 */
	@Override
	public final Dimension getMinimumSize() {
		Dimension dim = super.getMinimumSize();
		Dimension pref = super.getPreferredSize();
		// For example, a preferred width of 200 gives a minimum of 200, while 300 with a minimum
		// of 100 gives 160.
		if (pref.width < 250) {
			// Allow the scrollpane to be shown at its natural size.
			dim.width = pref.width;
		}
		else if (dim.width < 160) {
			dim.width = 160;
		}
		return dim;
	}
}
