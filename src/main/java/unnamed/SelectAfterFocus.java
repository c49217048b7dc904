package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/** Selects a range of a text component once it has the focus, asking for the focus first. */
final class SelectAfterFocus implements FocusListener
{
    private JTextComponent field;
    private int start, end;

    public SelectAfterFocus(JTextComponent field, int start, int end)
    {
        this.field = field;
        this.start = start;
        this.end = end;
        if (field.isFocusOwner()) {
            field.select(start, end);
        } else {
            field.addFocusListener(this);
            field.requestFocusInWindow();
        }
    }

    public final void focusGained(FocusEvent e)
    {
        field.removeFocusListener(this);
        field.select(start, end);
    }

    public final void focusLost(FocusEvent e) { }
}
