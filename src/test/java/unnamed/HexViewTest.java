/*
 * Tests the hex view of a 20-byte raw field by calling its key and mouse listeners directly on the
 * event thread. open writes a one-field definition and a 20-byte data file, requires the data to
 * pass the format check, opens a document window and finds the HexEditorView with a depth-first
 * walk of the window's components. The tests read characters from the hex and ASCII grids, type
 * into both panes, select by drag and by find, and check the field's text, which holds two hex
 * digits per byte.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The hex view of a raw-bytes field (issue 9), driven through its own key and mouse listeners. */
public class HexViewTest {

    /**
     * JUnit gives each test a fresh folder for the definition and data files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are set on the event thread by open; each test calls open first.
     */
    private DocumentWindow window;
    private HexEditorView view;

    /** A visible window, so closing the last document window does not end the test run. */
    @BeforeClass
    public static void keepAWindow() {
        // Registered and shown once for the whole class and never disposed.
        JFrame keeper = new JFrame("keeper");
        WindowUtils.register(keeper);
        keeper.setVisible(true);
    }

    @After
    public void close() throws Exception {
        // Runs on the event thread; the modified flag is reset before dispose because several
        // tests leave the document edited.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window.modified = false;
                window.dispose();
            }
        });
    }

    /** Opens 20 bytes "ABCDEFGHIJKLMNOPQRST" with a 20-byte raw field, as the chooser does. */
    private void open() throws Exception {
        File xml = tmp.newFile();
        // One binary field with length 20, the same as the data file, so the field covers every
        // byte.
        Files.write(xml.toPath(), "<file name=\"T\"><binary id=\"raw\" name=\"Raw\" length=\"20\"/></file>".getBytes("US-ASCII"));
        final FileEntry def = new XmlFileReader().parseFile(xml, new HashMap());
        def.setFilePath(xml.getName());
        final File data = tmp.newFile();
        Files.write(data.toPath(), "ABCDEFGHIJKLMNOPQRST".getBytes("US-ASCII"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FormatDocument doc = def.loadOrNull();
                // The assertion requires checkFile to return null for this data against this
                // format.
                assertNull(DocumentWindow.checkFile(data, doc));
                DocumentWindow.createDocument(null, def, doc, data);
                window = doc.getWindow();
                view = find(window);
            }
        });
    }

    /**
     * Depth-first in component order; returns null if no HexEditorView is found anywhere.
     */
    private static HexEditorView find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof HexEditorView) return (HexEditorView) k;
            if (k instanceof Container && find((Container) k) != null) return find((Container) k);
        }
        return null;
    }

    private String bytes() {
        // The raw field is the document's only child, so child 0 is the field.
        return window.getDocument().childAt(0).toString();
    }

    private static void key(Component c, int id, int code, char ch, int modifiers) {
        // The event time is 0. Only the first registered key listener receives the event:
        // KEY_TYPED goes to keyTyped and every other id to keyPressed.
        KeyEvent e = new KeyEvent(c, id, 0, modifiers, code, ch);
        if (id == KeyEvent.KEY_TYPED) c.getKeyListeners()[0].keyTyped(e);
        else c.getKeyListeners()[0].keyPressed(e);
    }

    private static void type(Component c, String text) {
        // Each character is sent as KEY_TYPED with VK_UNDEFINED, so only its char value matters.
        for (char ch : text.toCharArray()) key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch, 0);
    }

    private static void mouse(Component c, int id, int row, int col) {
        // Presses one pixel inside the cell's top-left corner. MOUSE_PRESSED goes to the first
        // mouse listener; any other id goes to the first motion listener as a drag.
        Rectangle r = ((TextGridPanel) c).getCellBounds(row, col);
        MouseEvent e = new MouseEvent(c, id, 0, 0, r.x + 1, r.y + 1, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) c.getMouseListeners()[0].mousePressed(e);
        else c.getMouseMotionListeners()[0].mouseDragged(e);
    }

    private void onEdt(Runnable r) throws Exception {
        // If the task throws, invokeAndWait rethrows it wrapped in InvocationTargetException, so
        // an assertion failing on the event thread still fails the test.
        SwingUtilities.invokeAndWait(r);
    }

    @Test
    public void showsHexAndAsciiSixteenBytesARow() throws Exception {
        open();
        onEdt(new Runnable() {
            public void run() {
                HexEditor hex = view.editor;
                AsciiEditor ascii = (AsciiEditor) hex.getComponent(0);
                // Sixteen bytes of "hh " per row, without the last space, make 16 * 3 - 1 = 47
                // columns. Twenty bytes need two rows, and row 1 starts at byte 16, 'Q' (0x51).
                assertEquals(47, hex.getColumnCount());
                assertEquals(2, hex.getRowCount());
                assertEquals("41 42", new String(new char[] {hex.getCharAt(0, 0), hex.getCharAt(0, 1),
                        hex.getCharAt(0, 2), hex.getCharAt(0, 3), hex.getCharAt(0, 4)}));
                assertEquals('5', hex.getCharAt(1, 0));
                assertEquals('Q', ascii.getCharAt(1, 0));
                // The ASCII pane is child 0 of the hex grid and lies within the grid's preferred
                // width.
                assertTrue(hex.getPreferredSize().width > ascii.getX());
                mouse(hex, MouseEvent.MOUSE_PRESSED, 1, 4);
                // Column 4 holds the low digit of the second byte on the row, so row 1, column 4
                // is byte 16 + 1 = 17.
                assertEquals(17, hex.getCaret().getPosition());
            }
        });
    }

    @Test
    public void typingOverwritesAndReplacesAndUndoes() throws Exception {
        open();
        onEdt(new Runnable() {
            public void run() {
                HexEditor hex = view.editor;
                AsciiEditor ascii = (AsciiEditor) hex.getComponent(0);
                key(hex, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, 0);
                type(hex, "7a");
                // The two hex digits overwrite byte 0 with 0x7a; typing 'Z' in the ASCII pane then
                // overwrites it with 0x5a.
                assertTrue(bytes().startsWith("7a42"));
                type(ascii, "Z");
                assertTrue(bytes().startsWith("5a42"));
                key(ascii, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
                key(ascii, KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
                // After the two shifted right-arrow presses in the ASCII pane, the selection spans
                // three bytes.
                assertEquals(3, hex.getSelection().getSpanLength());
                type(ascii, "!");
                // Typing '!' replaces the three selected bytes B, C and D with the one byte 0x21.
                // The field keeps its fixed 20 bytes (40 hex digits), so two zero bytes fill the
                // end after S and T.
                assertEquals("5a21454647", bytes().substring(0, 10));
                assertEquals(40, bytes().length());
                assertTrue(bytes().endsWith("53540000"));
                // one run of edits in the view is one undo step
                window.undo();
                assertEquals("4142434445", bytes().substring(0, 10));
                assertTrue(bytes().endsWith("5354"));
                window.redo();
                assertEquals("5a21454647", bytes().substring(0, 10));
            }
        });
    }

    @Test
    public void dragSelectsAndFindSelectsTheMatch() throws Exception {
        open();
        onEdt(new Runnable() {
            public void run() {
                HexEditor hex = view.editor;
                mouse(hex, MouseEvent.MOUSE_PRESSED, 0, 3);
                mouse(hex, MouseEvent.MOUSE_DRAGGED, 0, 9);
                // Column 3 starts byte 1 and column 9 starts byte 3, so the drag selects bytes 1
                // to 3.
                assertEquals(1, hex.getSelection().start.getPosition());
                assertEquals(3, hex.getSelection().end.getPosition());
                // "klm" must match the bytes at 10 to 12, which read K, L, M.
                assertTrue(view.selectMatch(1, new TextMatcher("klm", true), 10));
                assertEquals(10, hex.getSelection().start.getPosition());
                assertEquals(12, hex.getSelection().end.getPosition());
                // "4344" at offset 4 of the hex text is bytes 2 and 3, C and D.
                assertTrue(view.selectMatch(0, new TextMatcher("4344", true), 4));
                assertEquals(2, hex.getSelection().start.getPosition());
                assertEquals(3, hex.getSelection().end.getPosition());
                assertArrayEquals(new int[] {0, 6, 4}, view.getSelectionIndices());
            }
        });
    }
}
