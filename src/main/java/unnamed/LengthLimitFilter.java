/*
 * Limits a Swing document to maxChars characters.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Refuses inserts and replacements that would make the text longer than maxChars. */
final class LengthLimitFilter extends DocumentFilter
{
    private int maxChars;

    public LengthLimitFilter(int maxChars)
    {
        this.maxChars = maxChars;
    }

    @Override
    public final void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
    {
        // An insert is a replace of zero characters, so one length check covers both.
        replace(fb, offset, 0, text, attr);
    }

    @Override
    public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
    {
        int added = text == null ? 0 : text.length();
        // The new length is the current length minus the removed characters plus the added ones;
        // with maxChars 4 and "abc", replacing one character with "xy" gives 4 and is allowed.
        if (fb.getDocument().getLength() - length + added <= maxChars)
            super.replace(fb, offset, length, text, attrs);
    }
}
