/*
 * Tests the document window by driving it directly instead of through menus. Each test reloads a
 * format definition, opens a window on a small data file or a new document, and then posts edits,
 * saves, undoes, searches or closes. Edits are made by setting a field's value and posting a
 * SetEdit, which the window replays through the field on undo and redo. Modal prompts are answered
 * by a Swing timer that is started before the call that shows them. After each test every document
 * window is marked unchanged and disposed, and the event queue is drained.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CannotUndoException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The document window (issue 10): open, new, save, undo and redo, find, close, recent files. */
public class DocumentWindowTest {

    /**
     * Each test gets a fresh directory for its definition XML and data files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The format that open() loads documents from; loadFile resets it before each test, and some
     * tests replace it with define() before they open anything.
     */
    private FileEntry definition;

    /** A visible window, so closing the last document window does not end the test run. */
    @BeforeClass
    public static void keepAWindow() {
        JFrame keeper = new JFrame("keeper");
        WindowUtils.register(keeper);
        keeper.setVisible(true);
    }

    /**
     * A format of two big-endian shorts, A and B. They are locked, so their editors record no edits
     * of their own when the tests set the values.
     */
    @Before
    public void loadDefinition() throws Exception {
        // Two shorts take four bytes, so data(a, b) builds a file that fits this format exactly.
        definition = define("<short name=\"A\" id=\"a\" locked=\"true\"/><short name=\"B\" id=\"b\" locked=\"true\"/>");
    }

    /**
     * Wraps the field elements in a file element, writes them as US-ASCII to a temp file and
     * parses that file; any parse errors go into a map that is thrown away. The file path is set
     * to the bare file name, which the recent-files test expects to see as the entry's format.
     */
    private FileEntry define(String fields) throws Exception {
        File xml = tmp.newFile();
        Files.write(xml.toPath(), ("<file name=\"T\">" + fields + "</file>").getBytes("US-ASCII"));
        FileEntry entry = new XmlFileReader().parseFile(xml, new HashMap());
        entry.setFilePath(xml.getName());
        return entry;
    }

    /**
     * The modified flag is cleared before dispose so no changed window outlives its test; the
     * empty invokeAndWait runs after every event that the disposals queued.
     */
    @After
    public void closeWindows() throws Exception {
        for (Window w : Window.getWindows())
            if (w instanceof DocumentWindow) {
                ((DocumentWindow) w).modified = false;
                w.dispose();
            }
        // lets the registry drop the closed windows
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Writes a and b as big-endian 16-bit values, high byte first: data(1234, 7) gives 0x04, 0xD2,
     * 0x00, 0x07.
     */
    private File data(int a, int b) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), new byte[] { (byte) (a >> 8), (byte) a, (byte) (b >> 8), (byte) b });
        return f;
    }

    /** Opens the file (or a new document for null) the way the chooser does; returns the window. */
    private DocumentWindow open(File file) {
        // A fresh document is loaded for every window; a file must pass checkFile with a null
        // result before createDocument builds the window on it, and the window is then read back
        // from the document.
        FormatDocument doc = definition.loadOrNull();
        if (file != null) assertNull(DocumentWindow.checkFile(file, doc));
        DocumentWindow.createDocument(null, definition, doc, file);
        return doc.getWindow();
    }

    /**
     * The text of the i-th top-level field.
     */
    private static String value(DocumentWindow w, int i) {
        return w.getDocument().childAt(i).toString();
    }

    /** Answers the next option pane that shows with the option. */
    private static void answer(final int option) {
        // Polls every 50 ms for a showing dialog whose content pane holds a JOptionPane first,
        // then stops and sets that pane's value. It must be started before the call that shows the
        // modal pane, because that call blocks until the timer answers it.
        final Timer t = new Timer(50, null);
        t.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        Component c = ((JDialog) w).getContentPane().getComponent(0);
                        if (c instanceof JOptionPane) {
                            t.stop();
                            ((JOptionPane) c).setValue(Integer.valueOf(option));
                        }
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Depth-first search through nested containers; returns the first text field found, or null.
     */
    private static JTextField textFieldIn(Container c) {
        for (Component k : c.getComponents()) {
            JTextField t = k instanceof JTextField ? (JTextField) k : k instanceof Container ? textFieldIn((Container) k) : null;
            if (t != null) return t;
        }
        return null;
    }

    /** Gives the text field the focus; false where the display gives none. */
    private static boolean focus(JTextField text) throws InterruptedException {
        // Up to 40 tries 50 ms apart, about two seconds, because focus arrives asynchronously.
        for (int i = 0; i < 40 && !text.isFocusOwner(); i++) {
            text.requestFocus();
            Thread.sleep(50);
        }
        return text.isFocusOwner();
    }

    /** Sets field i to v and posts an undoable edit of it, as an editor does. */
    private static void edit(DocumentWindow w, int i, String v) {
        // The value is set first and the edit is posted afterwards with the old and new text.
        // Because fields A and B are locked, this SetEdit is the only record of the change; an
        // edit whose texts are equal counts as a no-op.
        Property field = w.getDocument().childAt(i);
        String old = field.toString();
        field.setValue(v, new FieldAudience(field));
        w.undoableEditHappened(new UndoableEditEvent(w, new SetEdit(w, field.getKeyword(), old, v)));
        // The empty invokeAndWait returns only after the events queued by the value change have
        // run.
        try {
            // lets the editors take the new value
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A field edit that replays through the field; it checks that the window's flag is on. */
    static final class SetEdit extends FieldEdit {
        /**
         * The field's text before and after the edit; undo and redo compare against one and
         * restore the other.
         */
        private String oldValue, newValue;

        SetEdit(DocumentWindow owner, String key, String oldValue, String newValue) {
            super(owner, key);
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        /**
         * Refuses unless the window has undo suspended and the field still shows the expected
         * text. For example, after an edit from 1 to 5 and a direct change to 9, undo expects 5,
         * finds 9 and throws, so the 9 stays.
         */
        private void set(String expected, String v) {
            Property f = owner.getDocument().getElementByPath(key);
            if (!owner.isUndoSuspended() || !f.toString().equals(expected)) throw new CannotUndoException();
            f.setValue(v, new FieldAudience(f));
        }

        /**
         * Undo expects the new text and restores the old; redo does the reverse.
         */
        public void doUndo() { set(newValue, oldValue); }
        public void doRedo() { set(oldValue, newValue); }
        public boolean isDataChange() { return true; }
        public boolean isNoOp() { return oldValue.equals(newValue); }
    }

    @Test
    public void openShowsTheFileValuesInAForm() throws Exception {
        // 1234 and 7 are written as 04 D2 00 07.
        File f = data(1234, 7);
        DocumentWindow w = open(f);
        assertTrue(w.isVisible());
        assertEquals(f.getName(), w.getTitle());
        assertEquals("1234", value(w, 0));
        assertEquals("7", value(w, 1));
        // The form has built and cached an editor for field A.
        assertNotNull(w.getComponentBuilder().getCachedComponent(w.getDocument().childAt(0)));
        assertTrue(WindowUtils.allWindows.contains(w));
        assertFalse(w.modified);
    }

    @Test
    public void aFileThatFailsToReadGivesAnError() throws Exception {
        // A single byte is shorter than the four that the format needs, so checkFile returns an
        // error component instead of null.
        File f = tmp.newFile();
        Files.write(f.toPath(), new byte[] { 1 });
        Object error = DocumentWindow.checkFile(f, definition.loadOrNull());
        assertTrue(error instanceof Component);
    }

    @Test
    public void newFileSaveAsReadsBack() throws Exception {
        // A null file gives a new document titled Untitled; after saveAs, both the window title
        // and the title action in WindowUtils take the new file's name.
        DocumentWindow w = open(null);
        assertEquals("Untitled", w.getTitle());
        edit(w, 1, "42");
        File out = new File(tmp.getRoot(), "new.bin");
        assertTrue(w.saveAs(out));
        assertEquals("new.bin", w.getTitle());
        assertEquals("new.bin", WindowUtils.titleFor(w).getValue(Action.NAME));
        assertFalse(w.modified);
        FormatDocument back = definition.loadOrNull();
        assertNull(DocumentWindow.checkFile(out, back));
        // A keeps whatever value the new document started with, so the reloaded value is compared
        // with the window's value rather than with a constant.
        assertEquals(value(w, 0), back.childAt(0).toString());
        assertEquals("42", back.childAt(1).toString());
    }

    @Test
    public void editSaveWritesTheNewBytesAndExportWritesXml() throws Exception {
        // data(1, 2) is 00 01 00 02; setting A to 258 (0x0102) turns the first two bytes into 01
        // 02, and B's bytes stay 00 02.
        File f = data(1, 2);
        DocumentWindow w = open(f);
        edit(w, 0, "258");
        assertTrue(w.modified);
        w.save();
        assertFalse(w.modified);
        assertArrayEquals(new byte[] { 1, 2, 0, 2 }, Files.readAllBytes(f.toPath()));
        File xml = new File(tmp.getRoot(), "out.xml");
        assertTrue(w.exportXml(xml));
        // The exported file must match toXml() exactly when it is read back as UTF-8.
        assertEquals(w.getDocument().toXml(), new String(Files.readAllBytes(xml.toPath()), "UTF-8"));
    }

    @Test
    public void undoAndRedoStepThroughEdits() throws Exception {
        // The action names come from the field of the next edit: after editing A and then B, the
        // undo action reads Undo B, and after one undo the redo action reads Redo B.
        DocumentWindow w = open(data(1, 2));
        Action undo = w.undoAction(), redo = w.redoAction();
        assertFalse(undo.isEnabled());
        edit(w, 0, "5");
        edit(w, 1, "6");
        assertEquals("Undo B", undo.getValue(Action.NAME));
        w.undo();
        assertEquals("2", value(w, 1));
        assertEquals("Redo B", redo.getValue(Action.NAME));
        w.undo();
        assertEquals("1", value(w, 0));
        assertFalse(undo.isEnabled());
        // Calling the redo action itself reapplies the first edit, A = 5, and undo must no longer
        // be suspended afterwards.
        redo.actionPerformed(null);
        assertEquals("5", value(w, 0));
        assertFalse(w.isUndoSuspended());
    }

    @Test
    public void undoReplaysAnEditorsEditWithoutRecordingIt() throws Exception {
        // Field C is not locked and uses a spinner, so the spinner records its own edit. The undo
        // manager holds only that edit: it cannot undo after one undo or redo after one redo,
        // which shows that the replay records nothing new.
        definition = define("<short name=\"C\" id=\"c\" display=\"spinner\"/>");
        DocumentWindow w = open(null);
        Property c = w.getDocument().childAt(0);
        NumberSpinnerField spinner = (NumberSpinnerField) w.getComponentBuilder().getCachedComponent(c);
        spinner.setNumber(Short.valueOf((short) 9));
        assertEquals("9", c.toString());
        w.undo();
        assertEquals("0", c.toString());
        assertFalse(w.getUndoManager().canUndo());
        w.redo();
        assertEquals("9", c.toString());
        assertFalse(w.getUndoManager().canRedo());
    }

    @Test
    public void noOpEditsAreNotRecorded() throws Exception {
        // A already holds 1, so setting it to 1 is a no-op: nothing is recorded and the window
        // stays unmodified.
        DocumentWindow w = open(data(1, 2));
        edit(w, 0, "1");
        assertFalse(w.getUndoManager().canUndo());
        assertFalse(w.modified);
    }

    @Test
    public void editActionTakesEditsAfterPostingAndUndoesThemAll() throws Exception {
        // The compound edit is posted while it holds one step, and a second step is added after
        // posting through getNextUndo. A single undo must undo both: SetEdit's text check only
        // passes if 4 -> 3 is undone before 3 -> 1.
        DocumentWindow w = open(data(1, 2));
        Property a = w.getDocument().childAt(0);
        CompoundFieldEdit action = new CompoundFieldEdit(w, a.getKeyword());
        a.setValue("3", new FieldAudience(a));
        action.addEdit(new SetEdit(w, a.getKeyword(), "1", "3"));
        w.undoableEditHappened(new UndoableEditEvent(w, action));
        a.setValue("4", new FieldAudience(a));
        ((CompoundFieldEdit) w.getUndoManager().getNextUndo()).addEdit(new SetEdit(w, a.getKeyword(), "3", "4"));
        w.undo();
        assertEquals("1", a.toString());
        w.redo();
        assertEquals("4", a.toString());
    }

    @Test
    public void anEditThatNoLongerFitsIsRefused() throws Exception {
        // Undo finds 9 where the edit expects 5 and is refused; the suspended flag must still be
        // cleared.
        DocumentWindow w = open(data(1, 2));
        edit(w, 0, "5");
        Property a = w.getDocument().childAt(0);
        a.setValue("9", new FieldAudience(a));
        w.undo();
        assertEquals("9", a.toString());
        assertFalse(w.isUndoSuspended());
    }

    @Test
    public void findGoesFromFieldToFieldAndRoundAgain() throws Exception {
        // "12" occurs in "1212" at positions 0 and 2 and in "312" at position 1. A fourth search
        // wraps round to position 0, and searching backwards from there goes back to field B.
        DocumentWindow w = open(data(1212, 312));
        w.setFindText("12", false, false);
        assertTrue(w.findNextAction().isEnabled());
        w.findNext();
        assertSame(w.getDocument().childAt(0), w.found.field);
        assertEquals(0, w.found.position);
        w.findNext();
        assertEquals(2, w.found.position);
        w.findNext();
        assertSame(w.getDocument().childAt(1), w.found.field);
        assertEquals(1, w.found.position);
        w.findNext();
        assertEquals(0, w.found.position);
        w.findPrevious();
        assertSame(w.getDocument().childAt(1), w.found.field);
    }

    @Test
    public void findWithARegularExpression() throws Exception {
        DocumentWindow w = open(data(1, 345));
        // The pattern matches only at the start of a field followed by a digit: "1" in A fails,
        // "345" in B matches.
        w.setFindText("^3\\d", true, false);
        w.findNext();
        assertSame(w.getDocument().childAt(1), w.found.field);
    }

    @Test
    public void nothingFoundSaysSo() throws Exception {
        DocumentWindow w = open(data(1, 2));
        w.setFindText("99", false, false);
        // Nothing matches, so the search shows a message; the timer dismisses it with OK and no
        // field is found.
        answer(JOptionPane.OK_OPTION);
        w.findNext();
        assertNull(w.found.field);
    }

    @Test
    public void useSelectionForFindTakesTheFocusedEditorsSelection() throws Exception {
        // Field A is unlocked and has a text editor. Bytes 04 D2 hold 1234; selecting characters 1
        // to 3 takes "23", which is then found at position 1.
        definition = define("<short name=\"A\" id=\"a\"/>");
        FormatDocument doc = definition.loadOrNull();
        File f = tmp.newFile();
        Files.write(f.toPath(), new byte[] { 4, (byte) 210 });
        assertNull(DocumentWindow.checkFile(f, doc));
        DocumentWindow.createDocument(null, definition, doc, f);
        DocumentWindow w = doc.getWindow();
        JTextField text = textFieldIn(w.getComponentBuilder().getCachedComponent(doc.childAt(0)));
        // Skips the test instead of failing where the display gives no focus.
        assumeTrue(focus(text));
        text.select(1, 3);
        w.useSelectionForFind();
        w.findNext();
        assertSame(doc.childAt(0), w.found.field);
        assertEquals(1, w.found.position);
    }

    @Test
    public void saveAndCloseCommitTheTextBeingTyped() throws Exception {
        // A three-byte space-padded string. "xyz" is typed into the editor without being
        // committed, and save must still write it.
        definition = define("<string name=\"S\" id=\"s\" format=\"padded\" length=\"3\" padchar=\" \"/>");
        File f = tmp.newFile();
        Files.write(f.toPath(), "abc".getBytes("US-ASCII"));
        DocumentWindow w = open(f);
        JTextField text = textFieldIn(w.getComponentBuilder().getCachedComponent(w.getDocument().childAt(0)));
        assumeTrue(focus(text));
        text.setText("xyz");
        w.save();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertFalse(w.modified);
        assertArrayEquals("xyz".getBytes("US-ASCII"), Files.readAllBytes(f.toPath()));

        // The second window is closed while its editor holds the focus. Any NullPointerException
        // thrown on another thread during the close is caught by the temporary default handler,
        // which the finally block restores.
        w = open(f);
        text = textFieldIn(w.getComponentBuilder().getCachedComponent(w.getDocument().childAt(0)));
        assumeTrue(focus(text));
        final Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { if (e instanceof NullPointerException) thrown[0] = e; }
        });
        try {
            assertTrue(w.canClose());
            w.onClose();
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            assertNull(thrown[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void useSelectionForFindNeedsASelection() throws Exception {
        // No editor has a selection, so there is no find text and Find Next stays disabled.
        DocumentWindow w = open(data(1, 2));
        w.useSelectionForFind();
        assertFalse(w.findNextAction().isEnabled());
    }

    @Test
    public void closeWithUnsavedChangesAsks() throws Exception {
        // An unchanged window closes without asking. After an edit, Cancel keeps it open and No
        // lets it close without saving, and onClose then disposes it.
        DocumentWindow w = open(data(1, 2));
        assertTrue(w.canClose());
        edit(w, 0, "5");
        answer(JOptionPane.CANCEL_OPTION);
        assertFalse(w.canClose());
        answer(JOptionPane.NO_OPTION);
        assertTrue(w.canClose());
        assertTrue(w.onClose());
        assertFalse(w.isDisplayable());
    }

    @Test
    public void exitAsksEachChangedWindow() throws Exception {
        // Only window a is changed, so closing everything asks once; Cancel stops the whole close
        // and a stays displayable.
        DocumentWindow a = open(data(1, 2));
        DocumentWindow b = open(data(3, 4));
        edit(a, 0, "5");
        answer(JOptionPane.CANCEL_OPTION);
        assertFalse(WindowUtils.canCloseAll(b));
        assertTrue(a.isDisplayable());
    }

    @Test
    public void openRecentListsFilesOpenedAndSaved() throws Exception {
        // Opening puts the file's canonical path first in the recent list, with the definition's
        // file path as the format; saveAs moves the saved file to the front.
        File f = data(1, 2);
        DocumentWindow w = open(f);
        RecentEntry first = (RecentEntry) RecentFiles.loadRecent().getFirst();
        assertEquals(f.getCanonicalPath(), first.path);
        assertEquals(definition.filePath, first.format);
        File out = new File(tmp.getRoot(), "saved.bin");
        w.saveAs(out);
        assertEquals(out.getCanonicalPath(), ((RecentEntry) RecentFiles.loadRecent().getFirst()).path);
    }
}
