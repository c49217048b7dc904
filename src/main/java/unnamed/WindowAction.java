package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * An EditorWindow action with no class of its own: the command names the window method it runs.
 */
final class WindowAction extends AbstractAction
{
    private EditorWindow window;
    private String command;

    /** A key of 0 gives no accelerator. */
    public WindowAction(EditorWindow window, String command, String name, int key, int modifiers, int mnemonic)
    {
        this.window = window;
        this.command = command;
        putValue(NAME, name);
        if (System.getProperty("mrj.version") == null)
            putValue(MNEMONIC_KEY, new Integer(mnemonic));
        if (key != 0)
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(key, modifiers));
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (command.equals("new")) window.newFile();
        else if (command.equals("save")) window.save();
        else if (command.equals("saveAs")) window.saveAs();
        else if (command.equals("export")) window.exportDocument();
        else if (command.equals("redo")) window.redo();
        else if (command.equals("find")) window.find();
        else if (command.equals("findNext")) window.findNext();
        // Exit asks every window first, newest first.
        else if (command.equals("exit") && WindowUtils.canCloseAll(window)) System.exit(0);
    }
}
