package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;

/**
 * Implements a panel for editing multiple-boolean properties.
 */

public final class CheckBoxArrayEditor extends ElementPanel
	implements ItemListener
{
	/**
	 * One slot per bit, indexed by bit number. A slot stays null when the property has no bit at
	 * that index, so every loop over this array checks for null.
	 */
	private JCheckBox [] checkBoxes;
	/**
	 * Set while handleUpdate pushes property values into the boxes. setSelected fires
	 * itemStateChanged right away, and this flag stops those events from being written back or
	 * logged for undo.
	 */
	private boolean updating;
	/**
	 * Token passed in by handleUpdate. The first bit written back in itemStateChanged uses it
	 * instead of a new FieldAudience, and then it is cleared so it is used at most once.
	 */
	private FieldAudience pendingToken;

	public CheckBoxArrayEditor(DocumentWindow owner, MultiBooleanProperty element)
	{
		super(owner, element);
		
		MultiBooleanProperty property = element;
		
		/* Create a small panel for the check boxes. The property label is
		 * used as a title for the panel.
		 */
		
		JPanel innerPanel = new JPanel();
		innerPanel.setBorder(BorderFactory.createTitledBorder(property.getLabel()));
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));

		int bitCount = property.getEntries().size();
		this.checkBoxes = new JCheckBox [bitCount];

		/* Create the individual check boxes.
		 */
		
		for (int index = 0; index < bitCount; index++)
		{
			Bit bit = property.getEntries().getEntry(index);
			if (bit == null) continue;

			JCheckBox checkBox = new JCheckBox(bit.getName(), property.getFlag(index));
			checkBox.putClientProperty("JComponent.sizeVariant", "small");
			checkBox.setFocusable(false);
			
			boolean enabled = bit.isEnabled();
			checkBox.setEnabled(enabled);

			if (!enabled)
				checkBox.setForeground(Color.GRAY);

			this.checkBoxes[index] = checkBox;
			// The listener is added even for dirty bits that are never put on the panel. Those
			// boxes still hold state for isOptionChecked and setOptionChecked.
			checkBox.addItemListener(this);
			
			// Dirty bits get a check box, but it is never shown.
			if (!bit.isDirty())
				innerPanel.add(checkBox);
		}
		
		this.panel.setBorder(null);
		this.panel.setLayout(new BorderLayout());
		this.panel.add(innerPanel, BorderLayout.CENTER);
	}

	/**
	 * Returns the maximum size of this element panel. The width is
	 * unbounded; the height is the preferred height.
	 */
	
	@Override
	public final Dimension getMaximumSize()
	{

		Dimension prefSize = this.getPreferredSize();
		// A width of Short.MAX_VALUE lets a box layout stretch the panel sideways while keeping
		// its preferred height.
		return new Dimension(Short.MAX_VALUE, prefSize.height);
	}
	
	/**
	 * Returns TRUE if the option is checked and FALSE otherwise. The parameter
	 * is the check box number to test.
	 */
	
	public final boolean isOptionChecked(int index)
	{
		boolean result = false;
		
		if (index >= 0 && index < this.checkBoxes.length && this.checkBoxes[index] != null)
			result = this.checkBoxes[index].isSelected();

		return result;
	}
	
	/**
	 * This method can be used to externally set the value of an option
	 * to checked/unchecked, without the need to intervene in the property
	 * value.
	 */
	
	public final void setOptionChecked(int index, boolean value)
	{
		if (index >= 0 && index < this.checkBoxes.length && this.checkBoxes[index] != null)
			this.checkBoxes[index].setSelected(value);
	}

	@Override
	protected final void handleUpdate(Property property, FieldAudience token)
	{
		// The flag and token are changed only inside this block and are reset before it exits.
		synchronized (this)
		{
			this.updating = true;
			this.pendingToken = token;
			MultiBooleanProperty mbp = (MultiBooleanProperty) property;
			
			for (int index = 0; index < this.checkBoxes.length; index++)
				if (this.checkBoxes[index] != null)
					this.checkBoxes[index].setSelected(mbp.getFlag(index));
			
			this.pendingToken = null;
			this.updating = false;
		}
	}

	@Override
	public final void detach()
	{
		// Clear the token before detaching so it cannot be used by a later write-back.
		this.pendingToken = null;
		super.detach();
	}

	/**
	 * Relays changes in the check boxes back to the property value and
	 * logs them for undo.
	 */
	
	public final void itemStateChanged(ItemEvent event)
	{
		// Every box is compared with its bit, so a single event can write back several differing
		// bits. Only differing bits are set.
		if (this.updating == false)
		{
			MultiBooleanProperty property = (MultiBooleanProperty) this.element;

			/* First, copy the check box values back to the property object.
			 */
			
			for (int index = 0; index < this.checkBoxes.length; index++)
				if (this.checkBoxes[index] != null)
					if (property.getFlag(index) != this.checkBoxes[index].isSelected())
					{
						int bit = index;
						boolean selected = this.checkBoxes[index].isSelected();
						FieldAudience token;

						if (this.pendingToken != null)
						{
							token = this.pendingToken;
							this.pendingToken = null;
						}
						else
							token = new FieldAudience(this.element, this);
						
						property.setFlag(bit, selected, token);
					}
			
			/* Next, log the change.
			 */
			
			if (this.owner != null)
			{
				if (owner.isUndoSuspended() == false)
					for (int index = 0; index < this.checkBoxes.length; index++)
					{
						// Only the box that raised the event gets an undo entry. Other bits
						// written back above are not logged.
						if (this.checkBoxes[index] == event.getItemSelectable())
						{
							boolean selected = (event.getStateChange() == ItemEvent.SELECTED);
							ToggleStateEdit edit = new ToggleStateEdit(owner, this.element.getKeyword(), index, selected);
							owner.undoableEditHappened(new UndoableEditEvent(this, edit));
						}
					}

				// Runs even while undo is suspended.
				owner.refreshDisplay();
			}
		}
	}
}
