package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * An empty panel asks for no space in its layout.
 */
public class CollapsingPanel extends JPanel {

	/**
	 * Reports a zero size when displaying no components.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (getComponentCount() == 0) {
			return new Dimension(0, 0);
		}
		return super.getPreferredSize();
	}
}
