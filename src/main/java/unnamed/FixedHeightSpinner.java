/*
 * A JSpinner whose preferred, minimum and maximum heights are pinned to one value, while widths
 * come from the Swing defaults. The height is 24 pixels when the mrj.version system property is
 * set and 20 otherwise. The constructor passes the current editor back through the overridden
 * setEditor, so the text field styling is applied to that editor too.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

final class FixedHeightSpinner extends JSpinner
{

	private int height;

	public FixedHeightSpinner(SpinnerModel spinnermodel)
	{
		super(spinnermodel);
		// The height is assigned before setEditor runs, because setEditor reads it to decide on
		// the extra border.
		if (System.getProperty("mrj.version") != null)
			height = 24;
		else
			height = 20;
		setEditor(getEditor());
	}

	@Override
    public final Dimension getPreferredSize()
	{
		return new Dimension(super.getPreferredSize().width, height);
	}

	@Override
    public final Dimension getMinimumSize()
	{
		return new Dimension(super.getMinimumSize().width, height);
	}

	@Override
    public final Dimension getMaximumSize()
	{
		return new Dimension(super.getMaximumSize().width, height);
	}

	@Override
	public final void setEditor(JComponent jcomponent)
	{
		super.setEditor(jcomponent);
		if (jcomponent instanceof javax.swing.JSpinner.DefaultEditor)
		{
			javax.swing.JSpinner.DefaultEditor defaulteditor = (javax.swing.JSpinner.DefaultEditor)jcomponent;
			JTextField jtextfield = defaulteditor.getTextField();
			SwingUtils.applyAquaCaret(jtextfield);
			// The 0x7fff width lets the text field stretch sideways while all three of its sizes
			// stay 20 high.
			jtextfield.setMaximumSize(new Dimension(0x7fff, 20));
			jtextfield.setPreferredSize(new Dimension(jtextfield.getPreferredSize().width, 20));
			jtextfield.setMinimumSize(new Dimension(jtextfield.getMinimumSize().width, 20));
			jtextfield.setFont(new Font("Lucida Grande", 0, 12));
			// Axis 0 is BoxLayout.X_AXIS, which lays the editor's text field out in a row.
			defaulteditor.setLayout(new BoxLayout(defaulteditor, 0));
			// The taller 24-pixel spinner gets 2 pixels of empty space above and below the
			// 20-pixel text field, which makes up the difference.
			if (height == 24)
				SwingUtils.addBorder(jcomponent, BorderFactory.createEmptyBorder(2, 0, 2, 0));
		}
	}
}
