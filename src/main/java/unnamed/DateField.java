/*
 * Swing panel that edits a DateValue through a spinner shown with a given date pattern. Spinner
 * changes reach stateChanged, which writes them to the value through applyToField and records an
 * undo edit when the owner allows it. handleUpdate pushes changes made elsewhere back into the
 * spinner model.
 */
package unnamed;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;

public final class DateField extends LabeledField implements ChangeListener {
  private SimpleDateFormat dateFormat;
  public SpinnerDateModel dateModel;
  private JSpinner spinner;
  private DateValue dateValue;

  public DateField(DocumentWindow owner, DateValue dateValue, String format) {
    super(owner, dateValue);
    this.dateValue = dateValue;

    dateFormat = new SimpleDateFormat(format);
    // spinner is assigned only in initLabel, so that override has to have run during the
    // superclass constructor before this line.
    spinner.setEditor(new JSpinner.DateEditor(spinner, format));

    String ver = System.getProperty("mrj.version");

    if (ver != null) {
      setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 3));
    }
  }

  @Override
  protected final void initLabel(Property pdef) {
    super.initLabel(pdef);

    dateModel = new SpinnerDateModel();
    dateModel.setValue(((DateValue) pdef).getDate());

    spinner = new FixedHeightSpinner(dateModel);
    spinner.setEnabled(pdef.isEditable());
    spinner.addChangeListener(this);
    spinner.putClientProperty("JComponent.sizeVariant", "small");
  }

  @Override
  protected final void setupLayout(Property pdef) {
    super.setupLayout(pdef);
    panel.add(spinner);
  }

  @Override
  public final Dimension getPreferredSize() {
    // Height is fixed at 24 pixels for the preferred, minimum and maximum sizes; only the width
    // varies.
    return new Dimension(super.getPreferredSize().width, 24);
  }

  @Override
  public final Dimension getMinimumSize() {
    return new Dimension(super.getMinimumSize().width, 24);
  }

  @Override
  public final Dimension getMaximumSize() {
    return new Dimension(Short.MAX_VALUE, 24);
  }

  @Override
  public final void applyToField() {
    dateValue.setDate(dateModel.getDate(), new FieldAudience(element,
        this));
  }

  @Override
  protected final void handleUpdate(Property pdef, FieldAudience source) {
    // Only updates to this field's own DateValue reach the model; all others are ignored.
    if (pdef == dateValue)
      dateModel.setValue(((DateValue) pdef).getDate());
  }

  public final void setDate(Date date) {
    dateModel.setValue(date);
  }

  @Override
  public final void detach() {
    dateValue = null;
    super.detach();
  }

  public final void stateChanged(ChangeEvent e) {
    Date fieldDate = ((DateValue) element).getDate();
    Date spinnerDate = dateModel.getDate();

    // Dates are compared through the display pattern, so differences the pattern does not show,
    // such as milliseconds, neither write the field nor record an undo edit. fieldDate is read
    // before applyToField, so the edit holds both the old and the new date.
    if (!dateFormat.format(fieldDate).equals(dateFormat.format(spinnerDate))) {
      applyToField();
      if (owner != null && !owner.isUndoSuspended()) {
        DateChangeEdit edit = new DateChangeEdit(owner, getKeyword(),
            fieldDate, dateModel.getDate());

        owner.undoableEditHappened(new UndoableEditEvent(this, edit));
      }
    }
  }
}
