package unnamed;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Holds the split pane of a FormatErrorPanel.
 */
final class FormatErrorDetailsPanel extends DisclosurePanel
{
    /**
     * Constructor; adds the split pane of the given FormatErrorPanel.
     */
    public FormatErrorDetailsPanel(FormatErrorPanel errorPanel)
    {
        super(null, true);
        this.contentPanel.add( errorPanel.splitPane );
    }
    
    @Override
    protected final void collapseWindow(Window win)
    {
        // The window is packed to its content before resizing is turned off.
        win.pack();

        // Resizing is disabled only when SwingUtils.enabled is false.
        if (!(SwingUtils.enabled)) {
            if (win instanceof JDialog) {
                ((JDialog)win).setResizable(false);
            }
        }
    }

    @Override
    protected final void expandWindow(Window win)
    {
        if (win instanceof JDialog) {
            ((JDialog)win).setResizable(true);
        }

        // The window is packed again after resizing is turned back on.
        win.pack();
    }
}
