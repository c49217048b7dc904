/*
 * Filters keystrokes for a HexField's text field. Digits and the letters a to f in either case
 * pass only if the text still fits: a replacement of selected text must still match the
 * formatter's hexPattern, a digit may not go in front of a leading "$", and the digit count may
 * not go past digitCount. Of all other keys, only delete, backspace, and "$" at the caret's start
 * are let through.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class HexKeyFilter extends KeyAdapter {
    private HexField owner;

    HexKeyFilter(HexField owner) {
        this.owner = owner;
    }

    public final void keyTyped(KeyEvent ke) {
        char keyChar = ke.getKeyChar();
        char lower;
        boolean acceptable = Character.isDigit(keyChar)
                        || ( (lower = Character.toLowerCase(keyChar)) <= 'f' &&
                             lower >= 'a' );

        if (acceptable) {
            String sel = this.owner.textField.getSelectedText();
            if (sel != null && sel.length() > 0 && acceptable) {
                int s = this.owner.textField.getSelectionStart();
                int e = this.owner.textField.getSelectionEnd();
                String text = this.owner.textField.getText();
                // Builds the text as it would be after the selection is replaced, and consumes the
                // key if that text fails the pattern.
                text = text.substring(0,s) + ke.getKeyChar() + text.substring(e,text.length());
                if (!(text != null ? this.owner.formatter.hexPattern.matcher(text).matches() : false)) {
                    ke.consume();
                }
            } else {
                if (this.owner.textField.getCaretPosition() == 0 &&
                    this.owner.textField.getText().startsWith("$")) {

                    ke.consume();
                } else {
                    int len = this.owner.textField.getText().length();
                    // A leading "$" does not count toward the limit; for example, with digitCount
                    // 2, "$ff" counts as 2 digits and further digits are consumed.
                    if (this.owner.textField.getText().startsWith("$")) len--;

                    if (len >= this.owner.formatter.digitCount) {
                        ke.consume();
                    }

                }
            }
        } else {
            switch (keyChar) {
                case '\u007f':
                case '\b' :
                    break;
                case '$' :
                    if (this.owner.textField.getCaretPosition() == 0) {
                        break;
                    }
                // A "$" anywhere but at the start falls through to here and is consumed, like
                // every other key.
                default:
                    ke.consume();
            }
        }
    }
}
