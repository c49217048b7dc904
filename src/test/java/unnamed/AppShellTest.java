/*
 * Tests the application shell by driving real Swing windows: the definition chooser, document
 * opening, recent files, window menus and actions, error and disclosure panels, and small Swing
 * helpers. Each test starts from a DefinitionList of three entries and a fresh chooser, and
 * tearDown disposes document windows and the chooser. A Swing timer started by answer replies to
 * modal option panes and records each message. Documents that open later are found by polling the
 * open windows by title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The application shell (issue 3): start-up, chooser, window menus, error panels, helpers. */
public class AppShellTest {

    /**
     * Each test gets its own folder for the definition and data files, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A visible registered window, so closing a window in a test never ends the JVM. */
    private static EditorWindow keeper;

    /**
     * The parsed two-short format; its data is four bytes, two per short.
     */
    private FileEntry definition;
    private final List<String> messages = new ArrayList<String>();
    /**
     * The timer answering dialogs; tearDown stops it so it cannot answer panes shown by a later
     * test.
     */
    private Timer answering;

    @BeforeClass
    public static void keepAlive() {
        keeper = new EditorWindow("keeper");
        // Placed off-screen and tiny so it stays out of the way while still counting as a showing
        // window.
        keeper.setBounds(-2000, -2000, 10, 10);
        WindowUtils.register(keeper);
        keeper.setVisible(true);
    }

    /** A format of two shorts; the chooser list gets it and two more names. */
    @Before
    public void setUp() throws Exception {
        File xml = tmp.newFile("two.xml");
        Files.write(xml.toPath(), ("<file name=\"Two\">\n <short name=\"A\" id=\"a\"/>\n"
                + " <short name=\"B\" id=\"b\"/>\n</file>\n").getBytes("US-ASCII"));
        // Parsed by a fresh reader with a throwaway error map; if parsing failed here, definition
        // would be null.
        definition = new XmlFileReader().parseFile(xml, new HashMap());
        // The list test expects this entry to display as two.xml, the file path set here.
        definition.setFilePath(xml.getName());
        DefinitionList list = DefinitionList.getInstance();
        // DefinitionList is a shared singleton, so it is cleared before adding. The entries go in
        // unsorted to show that the chooser sorts them.
        list.clear();
        list.add(entry("gamma"));
        list.add(definition);
        list.add(entry("alpha"));
        forgetChooser();
    }

    @After
    public void tearDown() throws Exception {
        if (answering != null) answering.stop();
        // Only document windows are disposed; the keeper and other frames made by tests stay.
        for (Window w : Window.getWindows())
            if (w instanceof DocumentWindow) w.dispose();
        forgetChooser();
    }

    /** The next getInstance builds a new chooser from the DefinitionList. */
    private static void forgetChooser() throws Exception {
        // The cached chooser lives in a private static field, reached by reflection.
        Field instance = DefinitionChooserFrame.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DefinitionChooserFrame old = (DefinitionChooserFrame) instance.get(null);
        if (old != null) old.dispose();
        instance.set(null, null);
    }

    private static FileEntry entry(String name) {
        FileEntry e = new FileEntry();
        e.name = name;
        e.setFilePath(name + ".xml");
        return e;
    }

    /** Answers every option pane that shows with option number index (or its close value) and keeps its message. */
    private void answer(final int index) {
        // A 50 ms Swing timer runs on the event thread while the modal dialog blocks the test, so
        // it can find and answer the pane.
        answering = new Timer(50, null);
        answering.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The option pane is taken to be the first component of the dialog's
                        // content pane, which is how JOptionPane.createDialog builds it.
                        Component c = ((JDialog) w).getContentPane().getComponent(0);
                        if (c instanceof JOptionPane) {
                            JOptionPane pane = (JOptionPane) c;
                            messages.add(String.valueOf(pane.getMessage()));
                            Object[] options = pane.getOptions();
                            // With custom options, the index selects one, so answer(1) picks the
                            // second button. Without them, the index is the returned int, where 0
                            // is YES_OPTION or OK_OPTION and 1 is NO_OPTION.
                            pane.setValue(options != null ? options[index] : Integer.valueOf(index));
                            // Hiding the dialog ends its modal wait, so the showing call returns
                            // the value just set.
                            w.setVisible(false);
                        }
                    }
                }
            }
        });
        answering.start();
    }

    private static DocumentWindow waitForDocument(String title) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about five seconds, before giving up with null.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof DocumentWindow && w.isShowing() && title.equals(((DocumentWindow) w).getTitle()))
                    return (DocumentWindow) w;
            Thread.sleep(50);
        }
        return null;
    }

    private static List<String> texts(JMenu menu) {
        List<String> texts = new ArrayList<String>();
        // Separators come back as null items and are written as a dash.
        for (int i = 0; i < menu.getItemCount(); i++)
            texts.add(menu.getItem(i) == null ? "-" : menu.getItem(i).getText());
        return texts;
    }

    private static Component find(Container c, Class type) {
        // Depth-first: each child's subtree is searched before its later siblings, and the first
        // match in that order wins.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private File data(int length) throws IOException {
        File f = tmp.newFile();
        // All zero bytes; only the length matters to these tests.
        Files.write(f.toPath(), new byte[length]);
        return f;
    }

    /* --- jobs --- */

    @Test
    public void progressFrameShowsAnIndeterminateBarWithoutMenus() {
        IndeterminateProgressFrame f = new IndeterminateProgressFrame("Loading format definitions...");
        f.pack();
        assertEquals("Loading format definitions...", f.getTitle());
        assertNull(f.getJMenuBar());
        assertTrue(((JProgressBar) find(f.getContentPane(), JProgressBar.class)).isIndeterminate());
        f.dispose();
    }

    @Test
    public void chooserListsDefinitionsByNameWithFileAndHelpMenus() {
        DefinitionChooserFrame chooser = DefinitionChooserFrame.getInstance();
        assertEquals("FileCarver", chooser.getTitle());
        // The model is sorted by name, alpha then gamma then two.xml, and the first entry is
        // selected.
        DefaultListModel model = (DefaultListModel) chooser.definitionList.getModel();
        assertEquals("alpha", model.get(0).toString());
        assertEquals("gamma", model.get(1).toString());
        assertEquals("two.xml", model.get(2).toString());
        assertEquals(0, chooser.definitionList.getSelectedIndex());
        assertTrue(WindowUtils.allWindows.contains(chooser));

        JMenuBar bar = chooser.getJMenuBar();
        assertEquals("[New..., Open..., Open Recent, -, Close, -, Exit]", texts(bar.getMenu(0)).toString());
        List<String> help = texts(bar.getMenu(1));
        assertEquals("Open Guide to Defining File Types...", help.get(0));
        assertEquals("About FileCarver", help.get(help.size() - 1));
        // New, Open and Close work from the chooser, but it has nothing to save.
        assertTrue(chooser.newAction().isEnabled() && chooser.openAction().isEnabled() && chooser.closeAction().isEnabled());
        assertFalse(chooser.saveAction().isEnabled());

        // The platform's menu shortcut modifier, so the check works with either Ctrl or Command.
        int menuKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        Object key = chooser.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_O, menuKey));
        assertSame(chooser.openAction(), chooser.getRootPane().getActionMap().get(key));
    }

    @Test
    public void chooserListShowsTooltipWithDefinitionFile() {
        DefinitionChooserFrame chooser = DefinitionChooserFrame.getInstance();
        JList list = chooser.definitionList;
        Point p = list.indexToLocation(0);
        // A move one pixel inside the first cell makes the handler set the list tooltip for alpha.
        new ListMouseHandler(chooser).mouseMoved(new MouseEvent(list, MouseEvent.MOUSE_MOVED, 0, 0, p.x + 1, p.y + 1, 0, false));
        assertEquals("Loaded from file alpha.xml.", list.getToolTipText());
    }

    @Test
    public void newFileOpensADocumentOfTheSelectedFormat() throws Exception {
        DefinitionChooserFrame chooser = DefinitionChooserFrame.getInstance();
        chooser.definitionList.setSelectedValue(definition, false);
        chooser.newFile();
        // The new document's window is titled Untitled and is polled for rather than checked once.
        assertNotNull(waitForDocument("Untitled"));
    }

    @Test
    public void openingAFileBelowTheMinimumSizeAsksFirst() throws Exception {
        answer(1);
        // Two bytes is less than the four the two shorts need, so a size prompt appears and
        // answer(1) declines it.
        File small = data(2);
        assertNull(DefinitionChooserFrame.openDefinitionFile(keeper, definition, small));
        assertTrue(messages.get(0), messages.get(0).contains("is smaller than the minimum"));
        // A single check is enough here, since after declining no window is expected at all.
        assertNull(waitForDocumentQuickly(small.getName()));
    }

    private static DocumentWindow waitForDocumentQuickly(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof DocumentWindow && w.isShowing() && title.equals(((DocumentWindow) w).getTitle()))
                return (DocumentWindow) w;
        return null;
    }

    @Test
    public void openingAFileWithTheChooserOpensItsDocument() throws Exception {
        // Four bytes exactly fill the two shorts, so no prompt appears.
        File file = data(4);
        assertNull(DefinitionChooserFrame.openDefinitionFile(keeper, definition, file));
        assertNotNull(waitForDocument(file.getName()));
    }

    @Test
    public void refreshListReloadsTheDefinitions() {
        // answer(0) takes the first option of any pane that reloading shows.
        answer(0);
        DefinitionChooserFrame chooser = DefinitionChooserFrame.getInstance();
        chooser.refreshDefinitions();
        // The reload replaces the list, so the temporary definition from setUp is gone and the
        // chooser model matches the new list size.
        assertFalse(DefinitionList.getInstance().contains(definition));
        assertTrue(chooser.definitionList.getModel().getSize() > 0);
        assertEquals(DefinitionList.getInstance().size(), chooser.definitionList.getModel().getSize());
    }

    @Test
    public void closingTheChooserHidesIt() {
        DefinitionChooserFrame chooser = DefinitionChooserFrame.getInstance();
        chooser.setVisible(true);
        chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING));
        // Closing only hides the chooser; it stays displayable, so it was not disposed.
        assertFalse(chooser.isVisible());
        assertTrue(chooser.isDisplayable());
    }

    @Test
    public void recentFileOpensWithItsRecordedDefinition() throws Exception {
        File file = data(4);
        // The recorded definition name two.xml matches the file path set on the definition in
        // setUp.
        new RecentFileMenuItem(new RecentEntry(file.getPath(), "two.xml")).doClick();
        assertNotNull(waitForDocument(file.getName()));
    }

    @Test
    public void recentFileWithAGoneDefinitionAsksForTheFormat() throws Exception {
        // Moved to index 0 so it is the first format offered when gone.xml is not found; answer(0)
        // then takes the prompt's first option.
        DefinitionList.getInstance().remove(definition);
        DefinitionList.getInstance().add(0, definition);
        answer(0);
        File file = data(4);
        new RecentFileMenuItem(new RecentEntry(file.getPath(), "gone.xml")).doClick();
        assertNotNull(waitForDocument(file.getName()));
    }

    @Test
    public void windowMenuListsActionsAndWindowsWithTheActiveChecked() {
        EditorWindow w = new EditorWindow("Listed");
        WindowUtils.register(w);
        JMenu menu = WindowUtils.createMenu(w);
        List<String> items = texts(menu);
        assertEquals("Minimize", items.get(0));
        assertEquals("Zoom", items.get(1));
        // The first and last index being equal shows that Bring All to Front is listed once.
        assertEquals(items.indexOf("Bring All to Front"), items.lastIndexOf("Bring All to Front"));
        JMenuItem item = menu.getItem(items.indexOf("Listed"));
        assertFalse(item.isSelected());
        // Activating the window through its title listener checks its menu item.
        WindowUtils.titleFor(w).windowActivated(null);
        assertTrue(item.isSelected());
        w.dispose();
    }

    @Test
    public void cascadingAWindowAsLargeAsTheScreenStopsWhereItWraps() {
        // The big frame fills the usable screen, so every cascade step would overflow. The
        // expected result is the position of the other registered frame, 22,22.
        Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        JFrame other = new JFrame();
        other.setLocation(22, 22);
        WindowUtils.register(other);
        JFrame big = new JFrame();
        big.setSize(bounds.width, bounds.height);
        WindowUtils.register(big);
        WindowUtils.cascadeWindow(big);
        assertEquals(new Point(22, 22), big.getLocation());
        // These frames stay registered and undisposed, so they are moved far off-screen.
        other.setLocation(-3000, -3000);
        big.setLocation(-3000, -3000);
    }

    @Test
    public void minimizeAndZoomChangeTheFrameState() {
        JFrame f = new JFrame();
        // Minimize sets ICONIFIED even on a frame that was never shown.
        new MinimizeAction(f).actionPerformed(null);
        assertEquals(Frame.ICONIFIED, f.getExtendedState());
        assertFalse(new ZoomAction(new JDialog()).isEnabled());
        // Zooming needs a window manager that can maximize.
        Assume.assumeTrue(Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH));
        f.setExtendedState(Frame.NORMAL);
        new ZoomAction(f).actionPerformed(null);
        assertEquals(Frame.MAXIMIZED_BOTH, f.getExtendedState());
        // Minimize adds ICONIFIED to the maximized bits, and the next zoom clears only
        // MAXIMIZED_BOTH, leaving ICONIFIED.
        new MinimizeAction(f).actionPerformed(null);
        assertEquals(Frame.MAXIMIZED_BOTH | Frame.ICONIFIED, f.getExtendedState());
        new ZoomAction(f).actionPerformed(null);
        assertEquals(Frame.ICONIFIED, f.getExtendedState());
    }

    @Test
    public void parseErrorsListSortedFilesWithCollapsibleDetails() {
        // Entries are put in reverse order to show that the panel sorts file names.
        HashMap errors = new HashMap();
        errors.put("b.xml", "second");
        errors.put("a.xml", "first");
        FormatErrorPanel panel = new FormatErrorPanel(errors, true);
        DisclosurePanel details = (DisclosurePanel) find(panel, DisclosurePanel.class);
        assertFalse(details.isSelected());
        assertFalse(details.contentPanel.isVisible());
        ((JButton) find(details, JButton.class)).doClick();
        // Clicking the disclosure button shows the details, where a.xml comes first with its
        // message.
        assertTrue(details.contentPanel.isVisible());
        assertEquals("a.xml", ((JList) find(panel, JList.class)).getModel().getElementAt(0));
        assertEquals("first", ((JTextArea) find(panel, JTextArea.class)).getText());
    }

    @Test
    public void errorPanelShowsExceptionTextOnExpanding() {
        ErrorPanel panel = new ErrorPanel("It failed.", new IOException("boom"));
        ErrorDetailsPanel details = (ErrorDetailsPanel) find(panel, ErrorDetailsPanel.class);
        assertFalse(details.isSelected());
        // select() expands the details, which show the exception's toString.
        details.select();
        assertTrue(details.contentPanel.isVisible());
        assertEquals("java.io.IOException: boom", ((JTextArea) find(details, JTextArea.class)).getText());
    }

    @Test
    public void openGuideWithoutTheGuideShowsItsError() {
        // The guide file is absent here, so an error pane appears; answer(0) closes it and keeps
        // its text.
        answer(0);
        new OpenGuideAction().actionPerformed(null);
        assertEquals("Error: The file appears to be missing.", messages.get(0));
    }

    /* --- rules and branches --- */

    /** A window whose menu bar needs a field set after super(), like DelegatingDialog. */
    static final class LateWindow extends EditorWindow {
        /**
         * Set only after super() returns; createMenuBar asserts it, which fails if the menu bar is
         * built during the base constructor.
         */
        String late;
        /**
         * When true, canClose refuses, and a close request must stop there.
         */
        boolean refuse;
        /**
         * Counts onClose calls.
         */
        int closed;

        LateWindow() {
            super("Late");
            late = "set";
        }

        @Override
        protected JMenuBar createMenuBar(EditorWindow window) {
            assertEquals("set", late);
            return super.createMenuBar(window);
        }

        @Override
        public boolean canClose() { return !refuse; }

        @Override
        public boolean onClose() { closed++; return true; }

        @Override
        public boolean isClosable() { return true; }
    }

    @Test
    public void menuBarIsBuiltLazilyOnceWithCloseEnabledForClosableWindows() {
        LateWindow w = new LateWindow();
        // Right after construction there is no menu bar and Close is disabled; asking for a menu
        // item then builds the items.
        assertNull(w.getJMenuBar());
        assertFalse(w.closeAction().isEnabled());
        JMenuItem item = w.getNewMenuItem();
        assertEquals("New...", item.getText());
        // After pack the same item comes back, so the menu bar was built only once. Close is then
        // enabled because isClosable returns true.
        w.pack();
        assertSame(item, w.getNewMenuItem());
        assertTrue(w.closeAction().isEnabled());
        assertEquals("Undo", w.getUndoMenuItem().getText());
        assertEquals("Find...", w.getFindMenuItem().getText());
        w.dispose();
    }

    @Test
    public void closeRequestsAskCanCloseFirst() {
        LateWindow w = new LateWindow();
        w.refuse = true;
        // A refused close request never reaches onClose.
        w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        assertEquals(0, w.closed);
        w.refuse = false;
        // With no active window recorded, the Close action fired from a menu item still closes w.
        WindowUtils.activeWindow = null;
        w.closeAction().actionPerformed(new ActionEvent(new JMenuItem(), 0, "Close"));
        assertEquals(1, w.closed);
        w.dispose();
    }

    @Test
    public void chooseFormatReturnsTheChoiceOnlyForTheOpenButton() {
        DialogCloseButton open = new DialogCloseButton("Open", null, KeyEvent.VK_O);
        // answer(1) picks the second option rather than the Open button, so chooseFormat returns
        // null.
        answer(1);
        assertNull(DialogUtils.chooseFormat(open, null, "Open File"));
        // The first timer is stopped before a second one is stored, since tearDown stops only the
        // timer held in the field.
        answering.stop();
        answering = new Timer(50, null);
        answering.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? (JOptionPane) find((JDialog) w, JOptionPane.class) : null;
                    if (pane != null) {
                        JComboBox box = (JComboBox) find(pane, JComboBox.class);
                        // Index 1 of the combo box gives DefinitionList entry 1, so the box
                        // follows the list order.
                        if (box != null) box.setSelectedIndex(1);
                        pane.setValue(open);
                    }
                }
            }
        });
        answering.start();
        assertSame(DefinitionList.getInstance().get(1), DialogUtils.chooseFormat(open, null, "Open File"));
    }

    @Test
    public void lengthLimitRefusesLongerText() {
        JTextField field = new JTextField();
        // With a limit of 3, setText with four characters is refused whole, leaving an empty
        // field, and a fourth typed character is refused too.
        SwingUtils.installDocumentFilter(field, 3);
        field.setText("abcd");
        assertEquals("", field.getText());
        field.setText("abc");
        field.replaceSelection("d");
        assertEquals("abc", field.getText());
    }

    @Test
    public void minimumSizeIsEnforced() {
        JFrame f = new JFrame();
        SwingUtils.applyFixedSize(f, new Dimension(300, 200));
        // The frame is shrunk below the size, and applying the size again restores 300 by 200.
        f.setSize(100, 100);
        SwingUtils.applyFixedSize(f, new Dimension(300, 200));
        assertEquals(new Dimension(300, 200), f.getSize());
    }

    @Test
    public void selectionWaitsForTheFocus() {
        JTextField field = new JTextField("hello world");
        SelectAfterFocus select = new SelectAfterFocus(field, 6, 11);
        // The range is selected only when focus arrives; a null event is enough.
        select.focusGained(null);
        assertEquals("world", field.getSelectedText());
    }

    @Test
    public void toggleReportsOnlyRealChangesAndCallsTheWindowHooks() {
        final List<String> hooks = new ArrayList<String>();
        DisclosurePanel toggle = new DisclosurePanel("Details", false) {
            @Override
            protected void collapseWindow(Window w) { hooks.add("collapse"); }
            @Override
            protected void expandWindow(Window w) { hooks.add("expand"); }
        };
        JFrame f = new JFrame();
        f.getContentPane().add(toggle);
        // The toggle starts expanded, so expand reports no change and calls no hook. collapse and
        // the following select each call one hook.
        assertTrue(toggle.isSelected());
        assertFalse(toggle.expand());
        assertTrue(toggle.collapse());
        toggle.select();
        assertEquals("[collapse, expand]", hooks.toString());
        f.dispose();
    }

    @Test
    public void openActionRunsOpenFile() {
        final int[] opened = new int[1];
        EditorWindow w = new EditorWindow("") {
            @Override
            public void openFile() { opened[0]++; }
        };
        Action open = w.openAction();
        // The action is disabled on a plain editor window, yet calling actionPerformed directly
        // still runs openFile.
        assertFalse(open.isEnabled());
        open.actionPerformed(null);
        assertEquals(1, opened[0]);
    }
}
