package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Refreshes the window menus when a dialog has closed. */
final class CloseListener extends WindowAdapter
{
    @Override
    public final void windowClosed(WindowEvent e)
    {
        WindowUtils.purgeListeners();
        WindowUtils.getBringAllToFrontAction().updateEnabled();
    }
}
