/*
 * On a BufferChange notification, clears the hex table model's cached row and line and then
 * refreshes every text grid panel registered with that model; other notifications are ignored.
 */
package unnamed;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

final class ResetObserver implements Observer
{
    private HexEditor panel;
    
    ResetObserver(HexEditor panel)
    {
        super();
        this.panel = panel;
    }

    public final void update(Observable observable, Object object)
    {
        if (object instanceof BufferChange)
        {
            HexTableModel tm = panel.table;
            tm.cachedRow = 0;
            tm.cachedLine = null;
            for (Iterator<TextGridPanel> i = tm.listeners.iterator(); i.hasNext();)
            {
                TextGridPanel l = i.next();
                l.refresh();
            }
        }
    }
}
