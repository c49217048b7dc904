package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Opening files from outside the chooser: the command line, Open Recent and the Mac open event.
 */
final class DialogUtils
{
    /**
     * Opens the file with the given definition, with a wait cursor on the active window; only a
     * failure is shown.
     */
    static void openWithDefinition(File file, FileEntry definition)
    {
        Window parent = WindowUtils.getActiveWindow();
        if (parent instanceof EditorWindow)
            ((EditorWindow) parent).applyCursor(new Cursor(Cursor.WAIT_CURSOR));
        Object result = DefinitionChooserFrame.openDefinitionFile(parent, definition, file);
        if (parent instanceof EditorWindow)
            ((EditorWindow) parent).restoreCursor();
        if (result != null)
            JOptionPane.showMessageDialog(parent, result, "", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Opens a file whose definition is unknown: once the definitions are loaded, its format is
     * asked for (PendingFileOpener).
     */
    static void openAskingFormat(String path)
    {
        Timer timer = new Timer(200, null);
        timer.addActionListener(new PendingFileOpener(timer, path));
        timer.start();
    }

    /**
     * Asks which definition to use. The given button accepts, Cancel or Escape refuses (null).
     */
    static FileEntry chooseFormat(DialogCloseButton okButton, Component parent, String title)
    {
        ComboListModel model = new ComboListModel(DefinitionList.getInstance());
        KeyStroke accel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        DialogCloseButton cancel = new DialogCloseButton("Cancel", accel, KeyEvent.VK_C);
        Object[] buttons = new Object[] { okButton, cancel };
        JOptionPane pane = new JOptionPane(new Object[] { "Choose the file format definition:", new JComboBox(model) },
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[0]);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setVisible(true);
        dialog.dispose();
        return pane.getValue() == okButton ? (FileEntry) model.getSelectedItem() : null;
    }
}
