package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;

/**
 * A choice list with a last "Other" entry. Choosing it, or a value that is none of the options,
 * shows a text field for a free value.
 */
public final class ComboFieldEditor extends ChoiceEditor {
    static final Object OTHER_OPTION = "Other\u2026";
    private TextFieldCell customEditor;

    public ComboFieldEditor(DocumentWindow owner, Property property) {
        super(owner, property);
    }

    @Override
    protected final ComboBoxModel createModel() {
        return new AppendingListModel(this);
    }

    @Override
    protected final void setupLayout(Property field) {
        super.setupLayout(field);
        customEditor = new TextFieldCell(owner, field);
        customEditor.label.setVisible(false);
        customEditor.setVisible(comboBox.getSelectedItem() == OTHER_OPTION);
        panel.add(customEditor);
    }

    public final Object getCustomEditor() {
        return customEditor;
    }

    @Override
    protected final void selectValue(String value) {
        if (findIndexOf(value) == -1) {
            comboBox.setSelectedItem(OTHER_OPTION);
        } else {
            super.selectValue(value);
        }
    }

    /** "Other" only shows the text field; the value is taken from it. */
    @Override
    public final void commitChange(ActionEvent event) {
        boolean other = comboBox.getSelectedItem() == OTHER_OPTION;
        customEditor.setVisible(other);
        revalidate();
        if (!other) {
            super.commitChange(event);
        }
    }

    @Override
    public final void detach() {
        customEditor.detach();
        super.detach();
    }
}
