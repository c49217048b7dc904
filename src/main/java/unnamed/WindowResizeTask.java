package unnamed;

import java.awt.Dimension;
import java.awt.Window;

final class WindowResizeTask implements Runnable
{
    private ClockSource window;

    WindowResizeTask(ClockSource window)
    {
        super();
        this.window = window;
    }

    public final void run()
    {
        // The ClockSource must also be a java.awt.Window, or the cast fails.
        SwingUtils.applyFixedSize((Window) window, (Dimension) null);
    }
}
