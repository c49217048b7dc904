/*
 * A button meant to sit inside a JOptionPane: clicking it sets the pane's value to the button and
 * hides the pane, and once the button is placed in a dialog its optional shortcut key is bound in
 * the dialog's root pane to the same dismissal. Its preferred width never goes below 75 pixels.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class DialogCloseButton extends JButton implements ActionListener, AncestorListener
{
    private KeyStroke shortcut;
    
    public DialogCloseButton(String text, KeyStroke shortcut, int mnemonic)
    {
        super(text);
        
        this.shortcut = shortcut;

        // The mnemonic is set only when the mrj.version system property is unset.
        if (System.getProperty("mrj.version") == null)
            setMnemonic(mnemonic);
        addActionListener(this);
        addAncestorListener(this);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        if (d.width < 75) d.width = 75;
        return d;
    }

    public final void actionPerformed(ActionEvent event)
    {
        JOptionPane optionPane = (JOptionPane) SwingUtils.findAncestorOfClass(this, JOptionPane.class);
        if (optionPane != null)
        {
            optionPane.setValue(this);
            optionPane.setVisible(false);
        }
    }

    public final void ancestorAdded(AncestorEvent event)
    {
        if (shortcut != null)
        {
            JDialog dialog = (JDialog) SwingUtils.findAncestorOfClass(this, JDialog.class);
            JOptionPane optionPane = (JOptionPane) SwingUtils.findAncestorOfClass(this, JOptionPane.class);
            // Binding needs both a dialog and an option pane above the button; otherwise the
            // shortcut stays unbound.
            if (dialog != null && optionPane != null)
            {
                JRootPane r = dialog.getRootPane();
                
                String actionText = getText();
                // The button text is the action key, so two buttons with the same text in one
                // dialog share one binding and the later one replaces the earlier.
                r.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcut, actionText);
                r.getActionMap().put(actionText, new DismissAction(optionPane, this));
            }
        }
    }

    public final void ancestorMoved(AncestorEvent event)  { }
    public final void ancestorRemoved(AncestorEvent event) { }

}
