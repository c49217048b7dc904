/*
 * Closes a JOptionPane when triggered: actionPerformed stores the value given at construction as
 * the pane's value, then hides the pane.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Dismisser to bind as a close button for a JOptionPane.
 */
public final class DismissAction extends AbstractAction {

    private JOptionPane pane;
    private Object value;

    public DismissAction(JOptionPane pane, Object valueToSet) {
        this.pane = pane;
        this.value = valueToSet;
    }

    public final void actionPerformed(ActionEvent e) {
        pane.setValue(value);
        pane.setVisible(false);
    }
}
