/*
 * Runnable that applies SwingUtils.applyFixedSize to its document window, passing null as the
 * second argument.
 */
package unnamed;

final class WindowResizeTask implements Runnable
{
    private DocumentWindow window;

    WindowResizeTask(DocumentWindow window)
    {
        super();
        this.window = window;
    }

    public final void run()
    {
        SwingUtils.applyFixedSize(window, null);
    }
}
