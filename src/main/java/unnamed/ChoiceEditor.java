/*
 * Shows a property's allowed options in a combo box, keeps the selection in step with the
 * property, and writes the user's choice back with an undo record. initLabel builds the model,
 * combo box and renderer, and setupLayout then adds the box to the panel. Property updates arrive
 * through handleUpdate and setText, which only change the selection and never write back.
 * commitChange compares the selected option's value with the property, records a TextEdit with the
 * owner window and then sets the value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditEvent;

public class ChoiceEditor extends LabeledField
  implements TextEditor
{
  /**
   * Read once when the class loads, from a fresh default list renderer, and shared by every
   * instance.
   */
  static Color defaultBackground = new DefaultListCellRenderer().getBackground();
  protected ComboBoxModel model;
  protected JComboBox comboBox;
  private FieldAudience pendingEdit;
  ListCellRenderer originalRenderer;

  public ChoiceEditor(DocumentWindow owner, Property property)
  {
    super(owner, property);
  }

  @Override
  protected void initLabel(Property field)
  {
    super.initLabel(field);
    this.model = createModel();
    // The box is 22 pixels tall when the mrj.version system property is set, otherwise 20; the
    // test below reuses that height to decide on the extra client properties.
    int height = System.getProperty("mrj.version") != null ? 22 : 20;
    this.comboBox = new ChoiceComboBox(this, this.model, height);
    this.label.setLabelFor(this.comboBox);
    if (height == 22) {
      this.comboBox.setFocusable(false);
      this.comboBox.putClientProperty("JComboBox.isSquare", Boolean.TRUE);
      this.comboBox.putClientProperty("JComponent.sizeVariant", "small");
    }

    boolean uneditable = false;
    // A read-only property gets a non-editable, grey box; the background is read before
    // setEditable and set again after it.
    if (!(field.isEditable()))
    {
      uneditable = true;
      Color bg = this.comboBox.getBackground();
      this.comboBox.setEditable(false);
      this.comboBox.setForeground(Color.GRAY);
      this.comboBox.setBackground(bg);
    }
    // The selection is set before the custom renderer and action listener are installed.
    selectValue(field.toString());
    ComboItemRenderer renderer = new ComboItemRenderer(this, uneditable);
    // The box's own renderer is kept in originalRenderer before it is replaced.
    this.originalRenderer = this.comboBox.getRenderer();
    this.comboBox.setRenderer(renderer);

    this.comboBox.addActionListener(renderer);
    if (System.getProperty("mrj.version") != null) {
      LayoutManager mgr;
      // Margins depend on the simple class name of the box's layout manager and, for that class,
      // on whether java.version starts with "1.5".
      if (((mgr = this.comboBox.getLayout()) != null) && (mgr.getClass().getSimpleName().equals("CUIAquaComboBoxLayoutManager")))
      {
        String javaVersion;
        if ((javaVersion = System.getProperty("java.version")).startsWith("1.5"))
          setMargins(1, 2, 1, 2); else
          setMargins(1, 0, 1, 0);
      }
      else {
        setMargins(2, 0, 0, 0);
      }
    } else {
      setMargins(2, 2, 2, 2);
    }

    setOpaque(false);
  }

  protected void setMargins(int top, int left, int bottom, int right) {
    setBorder(new EmptyBorder(top, left, bottom, right));
  }

  @Override
  protected void setupLayout(Property field) {
    super.setupLayout(field);
    this.panel.add(this.comboBox);
  }

  @Override
  public Dimension getMaximumSize() {
    // Width may grow up to Short.MAX_VALUE while height stays at the preferred height, so a
    // stretching layout only widens the editor.
    return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
  }

  protected ComboBoxModel createModel()
  {
    return new ChoiceListModel(this);
  }

  @Override
  protected final void handleUpdate(Property property, FieldAudience origin)
  {
    String val = property.toString();
    setText(val, origin);
  }

  public void setText(String object, FieldAudience entry) {
    selectValue(object);
  }

  public String getKey() {
    ChoiceOption item;
    // Returns the selected ChoiceOption's value, not its position.
    return ((item = (ChoiceOption)this.comboBox.getSelectedItem()).value);
  }

  // Position among the non-default options, or -1 when none matches.
  protected int findIndexOf(String keyAndVal)
  {
    int index = 0;
    ChoiceOption[] choices;
    if ((choices = this.element.getChoices()) != null) {
      for (int i = 0; i < choices.length; ++i) {
        ChoiceOption s = choices[i];
        // Default options neither match nor advance index. With choices [default, "a", "b"], "b"
        // gives 1, the position selectValue then passes to the combo box.
        if (!(s.defaultOption)) {
          if (this.element.equalsValue(s.value, keyAndVal))
            return index;

          ++index;
        }
      }
    }
    return -1;
  }

  protected void selectValue(String value)
  {
    int index;
    // A value that matches no option falls back to index 0.
    if ((index = findIndexOf(value)) == -1) {
      index = 0;
    }

    // setSelectedIndex is skipped when that index is already selected, and on an empty model,
    // where index 0 would be out of range.
    if ((this.comboBox.getSelectedIndex() == index) || (this.model.getSize() == 0)) {
      return;
    }

    this.comboBox.setSelectedIndex(index);
  }

  @Override
  public void detach()
  {
    this.pendingEdit = null;
    super.detach();
  }

  public void commitChange(ActionEvent event) {
    // Returns before any undo edit is recorded when the selection already equals the property's
    // value.
    if (this.element.equalsValue(getKey(), this.element.toString())) {
      return;
    }

    DocumentWindow window = this.owner;
    // No undo edit is recorded without an owner or while it replays undo. The value is still set
    // below.
    if ((window != null) && (!(window.isUndoSuspended()))) {
      // Built before setValue runs, so element.toString() still yields the old text while getKey()
      // gives the new one.
      TextEdit change = new TextEdit(window, this.element.getKeyword(), this.element.toString(), getKey());
      window.undoableEditHappened(new UndoableEditEvent(this, change));
    }
    ChoiceOption select = (ChoiceOption)this.comboBox.getSelectedItem();
    String key = select.value;
    // The value is compared again after the undo dispatch and is set only if it still differs; the
    // FieldAudience names this editor as the origin of the change.
    if (!(this.element.equalsValue(key, this.element.toString()))) {
      FieldAudience entry = new FieldAudience(this.element, this);
      this.element.setValue(key, entry);
      if ((window = this.owner) != null)
        window.refreshDisplay();
    }
  }

  /**
   * A choice from the list always counts as valid, so these checks have nothing to reject.
   */
  public final boolean hasValidText() {
    return true;
  }

  /**
   * Every product id is allowed and no reset text is reported.
   */
  public final boolean isAllowed(String productId) {
    return true;
  }

  public final String getResetText()
  {
    return null;
  }
}
