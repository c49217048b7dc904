/*
 * A modal dialog with no owner frame that shows a trial notice in a JOptionPane and disposes
 * itself once the pane's value changes, as it does when OK is pressed.
 */
package unnamed;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Tells the user on first run that the 30-day trial has started.
 */
public final class TrialDialog extends JDialog {

    public TrialDialog() {
        super((Frame) null, "FileCarver", true);
        JOptionPane pane = new JOptionPane("<html><h2>Welcome to FileCarver</h2>" +
            "FileCarver is shareware. Your 30-day trial starts now;<br>" +
            "to go on using FileCarver after that, please register.",
            JOptionPane.INFORMATION_MESSAGE);
        // Pressing OK sets the pane's value, and this listener disposes the dialog in answer.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                dispose();
            }
        });
        setContentPane(pane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        SwingUtils.bindCloseAction(this, getRootPane());
        pack();
        setResizable(false);
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }
}
