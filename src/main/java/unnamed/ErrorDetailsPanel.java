/*
 * Puts the ErrorPanel's scroll pane inside a disclosure panel; collapsing and expanding both
 * repack the window, so it shrinks or grows to fit the shown text.
 */
package unnamed;

import java.awt.Window;

/**
 * The collapsible exception text of an ErrorPanel.
 */
final class ErrorDetailsPanel extends DisclosurePanel
{
    public ErrorDetailsPanel(ErrorPanel errorPanel)
    {
        super(null, true);
        this.contentPanel.add(errorPanel.scrollPane);
    }

    @Override
    protected final void collapseWindow(Window win)
    {
        win.pack();
    }

    @Override
    protected final void expandWindow(Window win)
    {
        win.pack();
    }
}
