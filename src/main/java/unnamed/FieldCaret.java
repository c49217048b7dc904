package unnamed;

import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/**
 * The plain caret put into text fields on macOS in place of the Aqua caret, which selects the
 * whole text whenever a field gains the focus.
 */
public final class FieldCaret extends DefaultCaret
{
    public FieldCaret(Caret previous, JTextComponent field)
    {
    }
}
