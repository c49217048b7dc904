/*
 * Labeled editor that shows one Property as a single-line text field. initLabel builds the field.
 * setupLayout sizes and adds the field, picks a document filter or document by the element's
 * class, and then creates the TextFieldBinding that applying, find, replace, selection and detach
 * use. applyText pushes changed text into the element and then shows the element's own string
 * form. handleUpdate shows changes that come from the element.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.math.BigInteger;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.PlainDocument;

/**
 * Labeled field that edits one Property as text. Fonts, sizing and input filters depend on
 * the element's class.
 */
public class TextFieldCell extends LabeledField implements TextEditor {
    /**
     * Created in initLabel and null until then.
     */
    protected JTextField textField;
    /**
     * Created at the end of setupLayout; applyToField, find, replace and selection calls use it.
     */
    protected TextFieldBinding binding;

    public TextFieldCell(DocumentWindow owner, Property element) {
        super(owner, element);
    }

    @Override
    protected final void initLabel(Property element) {
        super.initLabel(element);
        // instantiate the textfield.
        textField = new JTextField(element.toString());
        textField = new JTextField();
        if (element.isHidden()) {
            // keep newlines in the document
            textField.getDocument().putProperty("filterNewlines", Boolean.FALSE);
        }
        textField.setText(element.toString());
        SwingUtils.applyAquaCaret(textField);
        // determine whether the field may be edited...
        if (!element.isEditable()) {
            textField.setEditable(false);
            textField.setForeground(Color.GRAY);
            textField.setBackground(Color.WHITE);
            // prevent focus traversal...
            textField.setFocusable(false);
        }
    }

    // lay out the label and text field in a horizontal box.
    @Override
    protected final void setupLayout(Property element) {
        super.setupLayout(element);
        // set the font for the textfield...
        textField.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
        Dimension size;
        // set the height to be 20
        (size = textField.getPreferredSize()).height = 20;
        // Preferred width is clamped to 60..300; for example a 420-pixel preference becomes 300.
        if (size.width < 60) {
            size.width = 60;
        }
        if (size.width > 300) {
            size.width = 300;
        }
        textField.setPreferredSize(size);
        (size = textField.getMinimumSize()).height = 20;
        // Minimum, preferred and maximum heights are all 20, so only the width can vary.
        textField.setMaximumSize(new Dimension(32767, 20));
        textField.setMinimumSize(size);
        panel.add(textField);
        // assign the label's labelFor property...
        label.setLabelFor(textField);
        // assign the document filter...
        setup:
        {
            // ValueParsers and the six decimal-like classes fall through to the loose decimal
            // filter below; the inner block handles all other elements.
            label:
            if (!(element instanceof ValueParser)) {
                Property original = element;
                Class c;
                int s;
                // s is 0 unless the class is exactly one of these six; subclasses do not count,
                // because the test compares Class objects.
                if ((s = ((c = element.getClass()) != FloatValue.class && c != NumberValue.class
                        && c != FixedDecimal.class && c != ShortFixedValue.class && c != FractionValue.class
                        && c != DecimalValue.class ? 0 : 1)) == 0) {
                    // Four-character values get a monospaced field sized to exactly four
                    // characters plus insets and 2 pixels, and a wide spacer takes the rest of the
                    // row.
                    if (element instanceof AsciiIntValue) {
                        Font newFont;
                        textField.setFont(newFont = new Font("Monospaced", Font.PLAIN, 12));
                        // four character limit...
                        SwingUtils.installDocumentFilter(textField, 4);
                        size = textField.getPreferredSize();
                        Insets i;
                        int p = (i = textField.getInsets()).left + i.right + 2;
                        // use font metrics to calculate the width of the text field
                        FontMetrics fm = textField.getFontMetrics(newFont);
                        // For example, insets of 3 and 3 with 7-pixel glyphs give 3+3+2+28 = 36
                        // pixels.
                        size.width = p + fm.stringWidth("abcd");
                        textField.setMinimumSize(size);
                        textField.setPreferredSize(size);
                        textField.setMaximumSize(size);
                        JLabel spacer = new JLabel("");
                        Dimension d = spacer.getMaximumSize();
                        d.width = 1000;
                        spacer.setMaximumSize(d);
                        panel.add(spacer);
                        // Skips the loose decimal filter and goes straight to the binding.
                        break setup;
                    }
                    if (element instanceof RangedNumberValue) {
                        PlainDocument doc = (PlainDocument) textField.getDocument();
                        // A negative minimum allows a sign; otherwise only digits are accepted.
                        // The minimum's string form must be an integer, or BigInteger throws.
                        BigInteger test = new BigInteger("" + ((RangedNumberValue) element).getMinimum());
                        // For example, a minimum of -128 selects SIGNED_DIGITS, while 0 selects
                        // DIGITS.
                        if (test.compareTo(BigInteger.ZERO) < 0)
                            doc.setDocumentFilter(new PatternDocumentFilter(this, NumberPatterns.SIGNED_DIGITS));
                        else doc.setDocumentFilter(new PatternDocumentFilter(this, NumberPatterns.DIGITS));
                    } else if (!(element instanceof TextField)) {
                        // Other elements that are not TextFields keep the plain document.
                        break setup;
                    } else {
                        size = textField.getPreferredSize();
                        int width;
                        // Width is the current text's width plus 12, capped at 200, and it can
                        // only raise the preferred width; for example 250 is cut to 200.
                        if ((width = 12 + textField.getFontMetrics(textField.getFont()).stringWidth(textField.getText())) > 200)
                            width = 200;
                        if (size.width < width) size.width = width;
                        textField.setPreferredSize(size);
                        // The document is replaced by a ValidatedDocument seeded with the current
                        // text, and no pattern filter is installed.
                        textField.setDocument(new ValidatedDocument(this, textField.getText()));
                    }
                    break setup;
                }
                // Only the six decimal-like classes reach this line, and it sends them to the
                // loose decimal filter.
                break label;
            }
            PlainDocument doc;
            (doc = (PlainDocument) textField.getDocument()).setDocumentFilter(new PatternDocumentFilter(this, NumberPatterns.DECIMAL_LOOSE));
        }
        binding = new TextFieldBinding(textField, this);
        setBorder(new EmptyBorder(2, 2, 2, 2));
        setOpaque(false);
    }

    public final boolean hasValidText() {
        return isAllowed(textField.getText());
    }

    public final boolean isAllowed(String text) {
        boolean valid = true;
        Property el;
        if (!((el = element) instanceof TextField)) {
            int s;
            // Non-TextField AsciiIntValue text must be exactly four characters before isValid is
            // asked; for example "abc" fails here.
            if (el instanceof AsciiIntValue && (s = text.length()) != 4) valid = false;
        }
        // Every remaining candidate, TextField or not, must also pass the element's own isValid.
        if (valid) valid = el.isValid(text);
        return valid;
    }

    public final String getParsedText() {
        String name = null;
        try {
            // Any exception from parse yields null.
            name = element.parse(textField.getText());
        } catch (Exception e) {
        }
        return name;
    }

    @Override
    public final void applyToField() {
        // Invalid text is replaced by the binding's lastText first, so applyText works on that
        // text instead.
        if (!hasValidText()) {
            TextFieldBinding current;
            textField.setText((current = binding).lastText);
        }
        applyText();
    }

    public final void resetBinding() {
        binding.refreshText();
    }

    protected void applyText() {
        String newValue = textField.getText();
        String cur = element.toString();
        // Nothing happens when the text already equals the element's current string form.
        if (!cur.equals(newValue)) {
            FieldAudience token = binding.createToken(this, element);
            element.setValue(newValue, token);
            DocumentWindow owner;
            if ((owner = this.owner) != null)
                owner.refreshDisplay();
            String displayText = element.toString();
            // The element may format the new value differently, so the field then shows the
            // element's form.
            if (!textField.getText().equals(displayText))
                textField.setText(displayText);
        }
    }

    @Override
    protected final void handleUpdate(Property e, FieldAudience value) {
        String displayText = e.toString();
        // Only a real text change rewrites the field and refreshes the owner, so repeated
        // notifications with the same value do nothing.
        if (!textField.getText().equals(displayText)) {
            textField.setText(displayText);
            DocumentWindow owner;
            if ((owner = this.owner) != null)
                owner.refreshDisplay();
        }
    }

    public void setText(String newText, FieldAudience event) {
        binding.setText(newText, event);
    }

    public final String getKey() {
        return textField.getText();
    }

    public final String getResetText() {
        return null;
    }

    @Override
    public final boolean selectMatch(int modifiers, FindMatcher typeChecker, int matchingIndex) {
        // Find and replace ignore modifiers and pass straight to the binding.
        return binding.selectMatch(typeChecker, matchingIndex);
    }

    @Override
    public final boolean replaceMatch(int modifiers, FindMatcher typeChecker, String text, int matchingIndex) {
        return binding.insertTextAt(typeChecker, text, matchingIndex);
    }

    @Override
    public final void detach() {
        // binding is null if setupLayout never ran, hence the check.
        if (binding != null) binding.detach();
        super.detach();
    }

    @Override
    public final int[] getSelectionIndices() {
        return binding.getSelectionBounds();
    }
}
