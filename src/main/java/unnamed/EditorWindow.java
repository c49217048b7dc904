package unnamed;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Base frame of every program window. It holds the window's actions and builds its menu bar the
 * first time the window becomes displayable: subclasses may still be assigning their own fields
 * while this constructor runs, so it neither builds menus nor registers the window.
 */
public class EditorWindow extends JFrame
{
    private Action newAction, openAction, saveAction, saveAsAction, exportAction, closeAction, exitAction, aboutAction;
    private Action undoAction, redoAction, findAction, findNextAction, findPreviousAction, useSelectionAction;
    private Action cutAction;
    private JMenuItem newMenuItem, undoMenuItem, findMenuItem;
    private boolean menuInstalled;
    private Cursor savedCursor;

    public EditorWindow(String title)
    {
        super(title);
        // Closing goes through close(), which may refuse.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        newAction = new WindowAction(this, "new", "New...", KeyEvent.VK_N, menuKey, KeyEvent.VK_N);
        openAction = new OpenAction(this);
        saveAction = new WindowAction(this, "save", "Save", KeyEvent.VK_S, menuKey, KeyEvent.VK_S);
        saveAsAction = new WindowAction(this, "saveAs", "Save As...", KeyEvent.VK_S, menuKey | InputEvent.SHIFT_MASK, KeyEvent.VK_A);
        exportAction = new WindowAction(this, "export", "Export as XML...", 0, 0, KeyEvent.VK_E);
        closeAction = new CloseWindowAction(this);
        exitAction = new WindowAction(this, "exit", "Exit", KeyEvent.VK_Q, menuKey, KeyEvent.VK_X);
        aboutAction = new AboutAction();
        undoAction = new UndoAction(this);
        redoAction = new WindowAction(this, "redo", "Redo", KeyEvent.VK_Z, menuKey | InputEvent.SHIFT_MASK, KeyEvent.VK_R);
        findAction = new WindowAction(this, "find", "Find...", KeyEvent.VK_F, menuKey, KeyEvent.VK_F);
        findNextAction = new WindowAction(this, "findNext", "Find Next", KeyEvent.VK_G, menuKey, KeyEvent.VK_N);
        findPreviousAction = new FindPreviousAction(this);
        useSelectionAction = new UseSelectionForFindAction(this);
        cutAction = new CutSelectionAction(this);
        // The document actions stay off until a document window turns them on.
        saveAction.setEnabled(false);
        saveAsAction.setEnabled(false);
        exportAction.setEnabled(false);
        redoAction.setEnabled(false);
        findNextAction.setEnabled(false);
    }

    public Action newAction() { return newAction; }
    public Action openAction() { return openAction; }
    public Action saveAction() { return saveAction; }
    public Action saveAsAction() { return saveAsAction; }
    public Action exportAction() { return exportAction; }
    public Action closeAction() { return closeAction; }
    public Action exitAction() { return exitAction; }
    public Action aboutAction() { return aboutAction; }

    // The six edit actions a window group takes from its document (DelegatingDialog).
    public Action undoAction() { return undoAction; }
    public Action redoAction() { return redoAction; }
    public Action findAction() { return findAction; }
    public Action findNextAction() { return findNextAction; }
    public Action findPreviousAction() { return findPreviousAction; }
    public Action useSelectionAction() { return useSelectionAction; }

    /**
     * Builds the menu bar of the given window, this one or a window group of this document. Null
     * shows no menu bar. The document window uses it as it is.
     */
    protected JMenuBar createMenuBar(EditorWindow window)
    {
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        window.newMenuItem = fileMenu.add(new JMenuItem(window.newAction()));
        fileMenu.add(new JMenuItem(window.openAction()));
        fileMenu.add(new RecentFilesMenu());
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(window.closeAction()));
        fileMenu.add(new JMenuItem(saveAction()));
        fileMenu.add(new JMenuItem(saveAsAction()));
        fileMenu.add(new JMenuItem(exportAction()));
        fileMenu.addSeparator();
        fileMenu.add(new JMenuItem(window.exitAction()));
        menuBar.add(fileMenu);

        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        window.undoMenuItem = editMenu.add(new JMenuItem(window.undoAction()));
        editMenu.add(new JMenuItem(window.redoAction()));
        editMenu.addSeparator();
        editMenu.add(new JMenuItem(window.cutAction));
        editMenu.addSeparator();
        window.findMenuItem = editMenu.add(new JMenuItem(window.findAction()));
        editMenu.add(new JMenuItem(window.findNextAction()));
        editMenu.add(new JMenuItem(window.findPreviousAction()));
        editMenu.add(new JMenuItem(window.useSelectionAction()));
        menuBar.add(editMenu);

        menuBar.add(WindowUtils.createMenu(window));

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        populateMenu(helpMenu);
        helpMenu.addSeparator();
        helpMenu.add(new JMenuItem(window.aboutAction()));
        menuBar.add(helpMenu);
        return menuBar;
    }

    /** Adds the common Help items: the definition guide and registration. */
    public void populateMenu(JMenu menu)
    {
        menu.add(new JMenuItem(new OpenGuideAction()));
        menu.add(new JMenuItem(Registration.getRegisterAction()));
    }

    private void installMenuBar()
    {
        if (!menuInstalled) {
            menuInstalled = true;
            if (isClosable())
                closeAction.setEnabled(true);
            setJMenuBar(createMenuBar(this));
        }
    }

    @Override
    public void addNotify()
    {
        installMenuBar();
        super.addNotify();
    }

    public JMenuItem getNewMenuItem() { installMenuBar(); return newMenuItem; }
    public JMenuItem getUndoMenuItem() { installMenuBar(); return undoMenuItem; }
    public JMenuItem getFindMenuItem() { installMenuBar(); return findMenuItem; }

    @Override
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // The hidden root ignores close requests.
        if (e.getID() == WindowEvent.WINDOW_CLOSING && !WindowUtils.isHiddenRoot(this))
            close();
    }

    /** Closes the window unless canClose refuses. */
    public void close()
    {
        if (canClose())
            onClose();
    }

    /** Asked before closing or quitting; false keeps the window (and the program) open. */
    public boolean canClose() { return true; }

    /** Close hook: hides and disposes the window; true when it went away. */
    public boolean onClose()
    {
        setVisible(false);
        dispose();
        return true;
    }

    /** Whether Close applies to this window; when true the Close action is enabled with the menus. */
    public boolean isClosable() { return false; }

    /** Whether the window is listed in the Window menus. */
    public boolean isListed() { return true; }

    /** Asks for a file and opens it after asking for its format. */
    public void openFile()
    {
        File file = SwingUtils.chooseFile(this, "Open");
        if (file != null)
            DialogUtils.openAskingFormat(file.getAbsolutePath());
    }

    /** A new file needs a format, so the chooser is shown. */
    public void newFile()
    {
        DefinitionChooserFrame.getInstance().setVisible(true);
    }

    public void refreshDefinitions() { }

    // Document work; the document window overrides these.
    public void save() { }
    public void saveAs() { }
    public void exportDocument() { }
    public void undo() { }
    public void redo() { }
    public void find() { }
    public void findNext() { }
    public void findPrevious() { }
    public void useSelectionForFind() { }

    /** Shows the given cursor until restoreCursor. */
    public void applyCursor(Cursor cursor)
    {
        savedCursor = getCursor();
        setCursor(cursor);
    }

    public void restoreCursor()
    {
        setCursor(savedCursor);
    }
}
