package unnamed;

/**
 * Runs after the chooser is shown: brings it to the front with the definition list focused.
 */
final class ShowWindowTask implements Runnable
{
    private DefinitionChooserFrame frame;

    ShowWindowTask(DefinitionChooserFrame frame)
    {
        this.frame = frame;
    }

    public final void run()
    {
        frame.toFront();
        frame.definitionList.requestFocusInWindow();
    }
}
