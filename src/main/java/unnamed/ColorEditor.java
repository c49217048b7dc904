/*
 * Edits a color property with a small swatch button that opens a modal color chooser. currentColor
 * holds the shown color. setColor records a ColorEdit with the owner window, stores the new color,
 * repaints the button and writes the color to colorValue through applyToField. handleUpdate copies
 * the field's color back when the property changes elsewhere.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.UndoableEditEvent;

public final class ColorEditor extends LabeledField
  implements ActionListener
{
  private JButton pickerButton;
  /**
   * The color last picked or received from the field; applyToField writes it to colorValue.
   */
  Color currentColor;
  public ColorField colorValue;

  public ColorEditor(DocumentWindow owner, ColorField element)
  {
    super(owner, element);
    this.colorValue = element;
    this.currentColor = this.colorValue.getColor();
  }

  @Override
  protected final void initLabel(Property value)
  {
    super.initLabel(value);
    this.pickerButton = new ColorButton(this);
    this.pickerButton.addActionListener(this);
    this.pickerButton.setFocusable(false);
    // A read-only property gets a disabled button, so the chooser cannot be opened.
    this.pickerButton.setEnabled(value.isEditable());
  }

  @Override
  protected final void setupLayout(Property field)
  {
    super.setupLayout(field);
    // The minimum, preferred and maximum sizes are all set alike, which fixes the button at 20 by
    // 20.
    Dimension d = new Dimension(20, 20);
    this.pickerButton.setPreferredSize(d);
    this.pickerButton.setMinimumSize(d);
    this.pickerButton.setMaximumSize(d);
    if (System.getProperty("mrj.version") != null)
    {
      Border b;
      // Only with mrj.version set and that exact border class does a 3-pixel spacer go before the
      // button.
      if (((b = this.pickerButton.getBorder()) != null) && (b.getClass().getCanonicalName().equals("apple.laf.CUIAquaButtonBorder.Dynamic")))
      {
        JLabel spacer = new JLabel("");
        Dimension spaceSize = new Dimension(3, 20);
        spacer.setMinimumSize(spaceSize);
        spacer.setPreferredSize(spaceSize);
        spacer.setMaximumSize(spaceSize);
        this.panel.add(spacer);
      }
    }
    this.panel.add(this.pickerButton);
    // The trailing label's maximum width is raised to 32767 so that it can take up spare width
    // after the button.
    JLabel labelSpacer = new JLabel("  ");
    Dimension s2;
    (s2 = labelSpacer.getMaximumSize()).width = 32767;
    labelSpacer.setMaximumSize(s2);
    this.panel.add(labelSpacer);
  }

  @Override
  public final Dimension getMinimumSize()
  {
    // All three size methods fix the height at 24 and keep the base class widths.
    return new Dimension(super.getMinimumSize().width, 24);
  }

  @Override
  public final Dimension getPreferredSize()
  {
    return new Dimension(super.getPreferredSize().width, 24);
  }

  @Override
  public final Dimension getMaximumSize()
  {
    return new Dimension(super.getMaximumSize().width, 24);
  }

  @Override
  public final void applyToField()
  {
    this.colorValue.setColor(this.currentColor, new FieldAudience(this.element, this));
  }

  @Override
  protected final void handleUpdate(Property value, FieldAudience origin) {
    // Only updates for this editor's own field refresh currentColor, and the test compares
    // identity, not equality.
    if (value == this.colorValue)
      this.currentColor = this.colorValue.getColor();
  }

  public final void setColor(Color newColor)
  {
    DocumentWindow window = this.owner;
    if ((window != null) && (!(window.isUndoSuspended()))) {
      // The edit captures currentColor before it is overwritten below.
      ColorEdit change = new ColorEdit(window, this.element.getKeyword(), this.currentColor, newColor);
      window.undoableEditHappened(new UndoableEditEvent(this, change));
    }
    this.currentColor = newColor;
    this.pickerButton.repaint();
    applyToField();
  }

  public final void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == this.pickerButton)
    {
      JColorChooser cc = new JColorChooser(this.currentColor);
      JDialog dialog;
      // The dialog is modal, so setVisible blocks until it closes; with a null cancel listener,
      // Cancel changes nothing.
      SwingUtils.bindCloseAction(dialog = JColorChooser.createDialog(this, "Choose Color", true, cc, new ColorChooserListener(this, cc), null), dialog.getRootPane());

      dialog.setVisible(true);
    }
  }

  @Override
  public final void detach()
  {
    // After detach colorValue is null, so setColor and applyToField must not run.
    this.colorValue = null;
    super.detach();
  }
}
