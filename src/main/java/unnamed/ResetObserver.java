package unnamed;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

final class ResetObserver implements Observer
{
    private HexPanel panel;
    
    ResetObserver(HexPanel panel)
    {
        super();
        this.panel = panel;
    }

    public final void update(Observable observable, Object object)
    {
        // Only BufferChange notifications refresh the listeners.
        if (object instanceof BufferChange)
        {
            HexTableModel tm = panel.tableModel;
            new BoundsEvent(panel.tableModel, -1, -2, -3, -4, 0);
            for (Iterator<TextGridPanel> i = tm.listeners.iterator(); i.hasNext();)
            {
                TextGridPanel l = (TextGridPanel) i.next();
                l.refresh();
                // The model's cached row and line are cleared inside the loop, so with no
                // listeners they are left as they are.
                tm.cachedRow = 0;
                tm.cachedLine = null;
            }
        }
    }
}
