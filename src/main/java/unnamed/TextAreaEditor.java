/*
 * Builds a word-wrapping text area inside a scroll pane for a string field, adds it after the
 * label and connects a TextFieldBinding to it. applyToField commits the typed text to the field,
 * and handleUpdate shows changes that come from the field.
 */
package unnamed;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Multi-line text editor of a string field ("text-area"; "text-area-monospaced" uses a
 * monospaced font).
 */
public final class TextAreaEditor extends LabeledField implements TextEditor {
    public JScrollPane scrollPane;
    private JTextArea textArea;
    private TextFieldBinding binding;

    public TextAreaEditor(DocumentWindow owner, TextField field) {
        super(owner, field);
    }

    @Override
    protected final void initLabel(Property field) {
        super.initLabel(field);
        // Starts with the field's text at 5 rows by 30 columns, and is read-only when the field is
        // not editable.
        textArea = new JTextArea(field.toString(), 5, 30);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(field.isEditable());
        if ("text-area-monospaced".equals(field.getKey())) {
            textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        }
        scrollPane = new JScrollPane(textArea);
        scrollPane.setLayout(new FixedScrollPaneLayout());
        label.setLabelFor(textArea);
    }

    @Override
    protected final void setupLayout(Property field) {
        super.setupLayout(field);
        panel.add(scrollPane);
        // The binding is created only here, and setText and detach use it, so neither may be
        // called before setupLayout.
        binding = new TextFieldBinding(textArea, this);
    }

    public final boolean hasValidText() {
        return isAllowed(textArea.getText());
    }

    public final boolean isAllowed(String text) {
        return element.isValid(text);
    }

    public final String getKey() {
        // Returns the text being edited, which may not yet be committed to the field.
        return textArea.getText();
    }

    public final String getResetText() {
        return null;
    }

    public final void setText(String text, FieldAudience event) {
        binding.setText(text, event);
    }

    /** Invalid text is reverted to the last committed text before it is applied. */
    @Override
    public final void applyToField() {
        if (!hasValidText()) {
            textArea.setText(binding.lastText);
        }
        String text = textArea.getText();
        // Text that has not changed sets nothing and refreshes nothing, so leaving the editor
        // without typing makes no field change.
        if (!text.equals(element.toString())) {
            element.setValue(text, binding.createToken(this, element));
            if (owner != null) {
                owner.refreshDisplay();
            }
        }
    }

    @Override
    protected final void handleUpdate(Property source, FieldAudience update) {
        String text = source.toString();
        // Text that already matches is not set again, which keeps the caret and the scroll
        // position.
        if (!textArea.getText().equals(text)) {
            // setText scrolls to the caret; the old position is put back afterwards.
            int position = scrollPane.getVerticalScrollBar().getValue();
            textArea.setText(text);
            SwingUtilities.invokeLater(new ScrollPositionSetter(this, position));
        }
    }

    @Override
    public final void detach() {
        // The binding is released before the superclass detaches the rest.
        binding.detach();
        super.detach();
    }
}
