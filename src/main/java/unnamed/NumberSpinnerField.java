/*
 * Edits a RangedNumberValue through a spinner bounded by the value's minimum and maximum. Changes
 * flow both ways. stateChanged records a NumberChangeEdit and writes the spinner's number back
 * through applyToField, while handleUpdate pushes the value's number into the spinner when the
 * value changes elsewhere. Each direction compares numbers first, so a write that already matches
 * goes no further. The model and spinner exist only after initLabel has run; setupLayout and the
 * find and replace methods rely on them, and detach unhooks the listener and drops the model.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.math.BigInteger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

public final class NumberSpinnerField extends LabeledField
	implements ChangeListener
{

	public SpinnerNumberModel model;
	private Number lastValue;
	private JSpinner spinner;
	private RangedNumberValue source;

	public NumberSpinnerField(DocumentWindow owner, RangedNumberValue rangednumbervalue)
	{
		super(owner, rangednumbervalue);
		source = rangednumbervalue;
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 3));
	}

	@Override
	protected final void initLabel(Property property)
	{
		super.initLabel(property);
		source = (RangedNumberValue)property;
		// The spinner's minimum comes from the property's getMinimum() and its maximum from
		// getMaximum().
		model = new SpinnerNumberModel(source.readNumber(), (Comparable)source.getMinimum(), (Comparable)source.getMaximum(), new Long(1L));
		// Starting lastValue at the initial number gives the first recorded edit a correct old
		// value.
		lastValue = model.getNumber();
		model.addChangeListener(this);
		spinner = new FixedHeightSpinner(model);
		spinner.setEnabled(property.isEditable());
		spinner.putClientProperty("JComponent.sizeVariant", "small");
	}

	@Override
	protected final void setupLayout(Property property)
	{
		super.setupLayout(property);
		panel.add(spinner);
	}

	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(super.getPreferredSize().width, 24);
	}

	@Override
	public final Dimension getMinimumSize()
	{
		return new Dimension(super.getMinimumSize().width, 24);
	}

	@Override
	public final Dimension getMaximumSize()
	{
		// The 0x7fff width lets the row stretch in layouts while the height stays 24.
		return new Dimension(0x7fff, 24);
	}

	@Override
	public final void applyToField()
	{
		Number number;
		// Skips the write when the value already holds this number, so a change pushed in by
		// handleUpdate or setNumber is not written straight back.
		if (!(number = model.getNumber()).equals(source.readNumber()))
		{
			FieldAudience audience = new FieldAudience(source, this);
			source.setValue(String.valueOf(number), audience);
			// The field may have no owner window, in which case only the value is updated.
			if (owner != null)
				owner.refreshDisplay();
		}
	}

	@Override
	protected final void handleUpdate(Property property, FieldAudience audience)
	{
		// Only updates to this field's own value that differ from the spinner are applied. The
		// resulting stateChanged then finds equal numbers in applyToField and writes nothing.
		if (property == source && !model.getNumber().equals(source.readNumber()))
			model.setValue(source.readNumber());
	}

	public final void setNumber(Number number)
	{
		if (!model.getNumber().equals(number))
			model.setValue(number);
	}

	@Override
	public final void detach()
	{
		source = null;
		if (model != null)
		{
			model.removeChangeListener(this);
			model = null;
		}
		super.detach();
	}

	/**
	 * Records an undo step only when a document window exists and is not already applying
	 * updates, so undo and redo replays add no new edits. lastValue advances after the step is
	 * recorded so the edit holds the old value.
	 */
	public final void stateChanged(ChangeEvent changeevent)
	{
		Number number = model.getNumber();
		DocumentWindow window;
		if ((window = owner) != null && !window.isUndoSuspended())
		{
			NumberChangeEdit numberchangeedit = new NumberChangeEdit(window, element.getKeyword(), lastValue, number);
			window.undoableEditHappened(new UndoableEditEvent(this, numberchangeedit));
		}
		applyToField();
		lastValue = number;
	}

	@Override
	public final boolean selectMatch(int i, FindMatcher matcher2, int j)
	{
		JComponent jcomponent;
		if ((jcomponent = spinner.getEditor()) instanceof javax.swing.JSpinner.DefaultEditor)
		{
			javax.swing.JSpinner.DefaultEditor defaulteditor = (javax.swing.JSpinner.DefaultEditor)jcomponent;
			JTextField jtextfield = defaulteditor.getTextField();
			Point point;
			// The match gives the character range in the editor text. selectRange acts only
			// if the field is editable.
			if ((point = matcher2.matchAt(jtextfield.getText(), j)) != null)
			{
				SwingUtils.selectRange(jtextfield, point.x, point.y);
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean replaceMatch(int i, FindMatcher matcher2, String s, int j)
	{
		JComponent jcomponent;
		if ((jcomponent = spinner.getEditor()) instanceof javax.swing.JSpinner.DefaultEditor)
		{
			javax.swing.JSpinner.DefaultEditor defaulteditor = (javax.swing.JSpinner.DefaultEditor)jcomponent;
			JFormattedTextField jformattedtextfield = defaulteditor.getTextField();
			String s1 = jformattedtextfield.getText();
			Point point;
			if ((point = matcher2.matchAt(s1, j)) != null)
			{
				// The replacement is spliced into the editor text at the match range, and the
				// result must parse as a whole integer. BigInteger throws on decimal or
				// non-numeric text, and the catch turns that into false.
				String s2 = HexParser.replaceRange(s1, point.x, point.y, s);
				try
				{
					BigInteger biginteger = new BigInteger(s2);
					// The bounds are compared as BigInteger through their string form. Example:
					// with a range of 0 to 255, replacing "2" in "20" with "30" gives "300", which
					// fails the check.
					if (biginteger.compareTo(new BigInteger("" + model.getMaximum())) <= 0 && biginteger.compareTo(new BigInteger("" + model.getMinimum())) >= 0)
					{
						source.setValue(s2, new FieldAudience(source, this));
						// The spinner is set from the stored number rather than from the text, so
						// the spinner and the value agree.
						model.setValue(source.readNumber());
						return true;
					}
				}
				catch (Exception exception) { }
			}
			// No match, text that does not parse, or an out-of-range result all return false.
			return false;
		}
		else
		{
			return false;
		}
	}
}
