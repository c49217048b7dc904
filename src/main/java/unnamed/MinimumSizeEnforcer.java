package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Grows the window back whenever it is smaller than minimumSize, or, when that is null, than the
 * minimum size of its layout. The event is not read (SwingUtils passes null).
 */
final class MinimumSizeEnforcer extends ComponentAdapter
{
    private Window window;
    public Dimension minimumSize;

    public MinimumSizeEnforcer(Window window, Dimension minimumSize)
    {
        this.window = window;
        this.minimumSize = minimumSize;
    }

    @Override
    public final void componentResized(ComponentEvent e)
    {
        Dimension min = minimumSize != null ? minimumSize : window.getLayout().minimumLayoutSize(window);
        Dimension size = window.getSize();
        if (size.width < min.width || size.height < min.height)
            window.setSize(Math.max(size.width, min.width), Math.max(size.height, min.height));
    }
}
