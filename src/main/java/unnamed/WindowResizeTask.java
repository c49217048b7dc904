package unnamed;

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
        SwingUtils.applyFixedSize(window, null);
    }
}
