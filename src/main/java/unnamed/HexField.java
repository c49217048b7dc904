/*
 * Shows a numeric field as hex text in a labeled row and writes edits back to the field. The
 * LabeledField constructor calls initLabel and then setupLayout, which create the formatter, the
 * text field and the binding. applyToField parses the typed text, stores it on the field when it
 * differs, and then calls handleUpdate to copy the field's text back into the widget.
 */
package unnamed;

import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * Shows a number as "$" and its hex digits, two per byte, and takes hex typed by the user.
 */
public final class HexField extends LabeledField implements TextEditor {
    /**
     * These fields are assigned during the super constructor through initLabel and setupLayout, so
     * giving them an initializer would overwrite those values with null.
     */
    JTextField textField;
    HexValueFormatter formatter;
    private TextFieldBinding binding;

    public HexField(DocumentWindow owner, RangedNumberValue value) {
        super(owner, value);
    }

    @Override
    protected final void initLabel(Property field) {
        super.initLabel(field);
        // Allows two hex digits per byte of the field, so a 4-byte field allows 8 digits.
        formatter = new HexValueFormatter(2 * field.getLength());
        textField = new JTextField(((RangedNumberValue) field).getText());
        textField.addKeyListener(new HexKeyFilter(this));
        textField.setEditable(field.isEditable());
        label.setLabelFor(textField);
    }

    @Override
    protected final void setupLayout(Property field) {
        super.setupLayout(field);
        Dimension size = textField.getPreferredSize();
        size.height = 20;
        textField.setPreferredSize(size);
        textField.setMaximumSize(new Dimension(32767, 20));
        panel.add(textField);
        // The binding is created last, once the text field exists and is in the panel.
        binding = new TextFieldBinding(textField, this);
    }

    public final boolean hasValidText() {
        return isAllowed(textField.getText());
    }

    public final boolean isAllowed(String text) {
        try {
            formatter.stringToValue(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public final String getKey() {
        return textField.getText();
    }

    public final String getResetText() {
        return null;
    }

    public final void setText(String text, FieldAudience event) {
        binding.setText(text, event);
    }

    /** Writes the digits to the field in the "0x" form its parser reads. */
    @Override
    public final void applyToField() {
        // Invalid text is put back to the binding's last text before parsing, so the parse below
        // only fails if that text is also invalid.
        if (!hasValidText()) {
            textField.setText(binding.lastText);
        }
        try {
            String text = (String) formatter.stringToValue(textField.getText());
            // The comparison ignores case, so a change of letter case alone writes nothing.
            if (!text.equalsIgnoreCase(((RangedNumberValue) element).getText())) {
                // The first character of the formatted text (the "$") is dropped and "0x" is put
                // in its place, so "$00ff" is stored as "0x00ff".
                element.setValue("0x" + text.substring(1), binding.createToken(this, element));
                if (owner != null) {
                    owner.refreshDisplay();
                }
            }
        } catch (ParseException e) {
        }
        handleUpdate(element, null);
    }

    @Override
    protected final void handleUpdate(Property source, FieldAudience update) {
        String text = ((RangedNumberValue) source).getText();
        // The text is only set when it differs, which avoids needless document events and a moved
        // caret.
        if (!textField.getText().equals(text)) {
            textField.setText(text);
        }
    }

    @Override
    public final void detach() {
        binding.detach();
        super.detach();
    }
}
