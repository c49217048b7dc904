package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of a string field's text field. It refuses insertions that would make the text
 * invalid for the field, for example longer than its byte limit.
 */
public class ValidatedDocument extends PlainDocument {
    private TextFieldCell owner;

    public ValidatedDocument(TextFieldCell owner, String text) {
        this.owner = owner;
        try {
            // The current value is taken as it is.
            super.insertString(0, text, null);
        } catch (BadLocationException e) {
        }
    }

    public boolean isValid(String text) {
        return owner.getElement().isValid(text);
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        String text = getText(0, getLength());
        if (isValid(text.substring(0, offset) + str + text.substring(offset))) {
            super.insertString(offset, str, a);
        }
    }
}
