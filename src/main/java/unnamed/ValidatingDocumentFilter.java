package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/*
* Disallows certain entries to a document's text. The client is responsible for
* subclassing this class and overriding isValid() in order to enforce the
* appropriate content requirements.
 */
public abstract class ValidatingDocumentFilter extends DocumentFilter {

    public ValidatingDocumentFilter() {
    }


    /**
     * Check whether a string is type-specific valid.
     */
    public abstract boolean isValid(String str);


    /**
     * Validates the text as it would be after the removal.
     */
    @Override
    public void remove(DocumentFilter.FilterBypass fb, int off, int len)
            throws BadLocationException {

        if (len > 0) {
            Document doc = fb.getDocument();
            int len2 = doc.getLength();
            if (len2 != 0) {
                String old = doc.getText(0, off);
                StringBuilder sb = new StringBuilder(old);
                sb.append(doc.getText(off + len, len2 - off - len));
                if (isValid(sb.toString())) {
                    super.remove(fb, off, len);
                }
            } else {
                super.remove(fb, off, len);
            }
        }
    }


    /*
     * Validates the text as it would be after the insertion.
     */
    @Override
    public void insertString(DocumentFilter.FilterBypass fb, int off, String str, AttributeSet attr)
            throws BadLocationException {

        if (str != null && str.length() > 0) {
            Document doc = fb.getDocument();

            // Duplicate the document's text in a temporary buffer.
            StringBuilder sb = null;
            String sequence = str; //the inserted string alone if the document is empty
            int len = doc.getLength();
            if (len != 0) {
                String old = doc.getText(0, len);
                sb = new StringBuilder(old);
                sb.insert(off, str);
                sequence = sb.toString();
            }

            // Apply the insert after it was validated against the content type.
            if (isValid(sequence)) {
                super.insertString(fb, off, str, attr);
            }
        }
    }


    /*
     * Validates the text as it would be after the replacement.
     */
    @Override
    public void replace(DocumentFilter.FilterBypass fb, int off, int len, String str,
            AttributeSet attr) throws BadLocationException {

        if (str == null) {
            str = "";
        }

        Document doc = fb.getDocument();
        // Duplicate the document's text in a temporary buffer.
        int len2 = doc.getLength();
        String old = doc.getText(0, off);
        StringBuilder sb = new StringBuilder(old);
        sb.append(str);
        sb.append(doc.getText(off + len, len2 - off - len));

        if (isValid(sb.toString())) {
            super.replace(fb, off, len, str, attr);
        }
    }
}
