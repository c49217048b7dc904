/*
 * Drives the script attributes of definitions end to end: each test writes a small XML definition
 * and a byte file to a temporary folder, parses the definition, loads the bytes into a document
 * and usually finishes it, then reads fields by id, edits them the way the editors do and compares
 * the saved bytes. The last two tests also open a document window and run an Answerer thread that
 * clicks through the Script Error dialogs raised during the edits, so the assertions can check
 * which choice took effect.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Scripts in definitions: conditions, calculations and block sizes, from the definition XML through
 * the loaded document.
 */
public class ScriptsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Wraps the fields in a file element named scripts; parse errors are gathered in the map, and
     * any entry fails the test with the map's text as the message.
     */
    private FileEntry definition(String fields) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("<file name=\"scripts\">" + fields + "</file>").getBytes("UTF-8"));
        HashMap errors = new HashMap();
        FileEntry entry = new XmlFileReader().parseFile(file, errors);
        assertTrue(errors.toString(), errors.isEmpty());
        return entry;
    }

    /** Reads the bytes into a new document, as checkFile does, without finishing it. */
    private FormatDocument load(FileEntry entry, byte[] bytes) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        // The definition's component is cast to FormatDocument, so every definition used here must
        // yield one.
        FormatDocument doc = (FormatDocument) entry.createComponent();
        doc.loadFile(file);
        return doc;
    }

    private FormatDocument open(String fields, byte[] bytes) throws Exception {
        FormatDocument doc = load(definition(fields), bytes);
        // Tests that must see the state before finish, or that expect loading itself to fail, call
        // load instead of open.
        doc.finish();
        return doc;
    }

    /**
     * Ids may be dotted paths into groups, as blk.x in the block test shows.
     */
    private static Property field(FormatDocument doc, String id) {
        return doc.find(id, null);
    }

    /** An edit as the editors make it. */
    private static void edit(FormatDocument doc, String id, String value) {
        Property field = field(doc, id);
        // The edit goes through setValue with an audience built around the field itself; the tests
        // below rely on such edits rerunning conditions and calculations.
        field.setValue(value, new FieldAudience(field));
    }

    private static byte[] save(FormatDocument doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the document's present fields are written, so an inactive field adds no bytes, as
        // the conditional test shows.
        doc.writeTo(new DataOutputStream(out));
        return out.toByteArray();
    }

    /**
     * extra is present only when kind is 1, which shifts tail: bytes {0, 9} put 9 in tail, while
     * {1, 34, 9} put 34 in extra and 9 in tail.
     */
    private static final String CONDITIONAL = "<unsigned-byte id=\"kind\" default=\"0\"/>"
            + "<unsigned-byte id=\"extra\" default=\"0\" condition=\"kind == 1\"/>"
            + "<unsigned-byte id=\"tail\" default=\"0\"/>";

    @Test
    public void conditionDecidesPresenceOnLoadAndFollowsEdits() throws Exception {
        FormatDocument absent = open(CONDITIONAL, new byte[] { 0, 9 });
        assertFalse(field(absent, "extra").isActive());
        assertEquals("9", field(absent, "tail").toString());

        FormatDocument doc = open(CONDITIONAL, new byte[] { 1, 34, 9 });
        Property extra = field(doc, "extra");
        assertTrue(extra.isActive());
        assertEquals("34", extra.toString());
        assertEquals("9", field(doc, "tail").toString());

        // Turning the condition off drops extra's byte from the output, but the field keeps its
        // value 34, which comes back when kind is set to 1 again.
        edit(doc, "kind", "0");
        assertFalse(extra.isActive());
        assertArrayEquals(new byte[] { 0, 9 }, save(doc));

        edit(doc, "kind", "1");
        assertTrue(extra.isActive());
        assertArrayEquals(new byte[] { 1, 34, 9 }, save(doc));
    }

    @Test
    public void calculationSetsEarlierFieldAndIsRerunOnChange() throws Exception {
        // b's calculation assigns the earlier field sum: loading a = 2 and b = 3 gives 5, and
        // editing b to 10 gives 2 + 10 = 12, saved in the first byte.
        FormatDocument doc = open("<unsigned-byte id=\"sum\" default=\"0\"/><unsigned-byte id=\"a\" default=\"0\"/>"
                + "<unsigned-byte id=\"b\" default=\"0\" calculation=\"sum = a + _this.value\"/>",
                new byte[] { 0, 2, 3 });
        assertEquals("5", field(doc, "sum").toString());

        edit(doc, "b", "10");
        assertEquals("12", field(doc, "sum").toString());
        assertArrayEquals(new byte[] { 12, 2, 10 }, save(doc));
    }

    @Test
    public void fieldChangedInThisRoundIsNotWrittenBack() throws Exception {
        // Editing b to 5 runs b's calculation and sets a to 6; a's own calculation would then set
        // b to 99, but b was already changed in this round, so it stays 5.
        FormatDocument doc = open("<unsigned-byte id=\"a\" default=\"0\" calculation=\"b = 99\"/>"
                + "<unsigned-byte id=\"b\" default=\"0\" calculation=\"a = _this.value + 1\"/>", new byte[] { 0, 0 });
        edit(doc, "b", "5");
        assertEquals("6", field(doc, "a").toString());
        assertEquals("5", field(doc, "b").toString());
    }

    @Test
    public void blockSizedByExpressionReadsAndWritesThatManyBytes() throws Exception {
        // n = 2 sizes blk at n * 2 = 4 bytes: x reads 7, the other three bytes are carried along,
        // and tail reads 5. Setting n to 3 grows the block to 6 bytes, padded with two zeros, so
        // the file becomes 8 bytes.
        byte[] bytes = { 2, 7, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 5 };
        FormatDocument doc = open("<unsigned-byte id=\"n\" default=\"0\"/>"
                + "<block id=\"blk\" size=\"n * 2\"><unsigned-byte id=\"x\" default=\"0\"/></block>"
                + "<unsigned-byte id=\"tail\" default=\"0\"/>", bytes);
        assertEquals("7", field(doc, "blk.x").toString());
        assertEquals("5", field(doc, "tail").toString());
        assertArrayEquals(bytes, save(doc));

        edit(doc, "n", "3");
        assertEquals(8, doc.getLength());
        assertArrayEquals(new byte[] { 3, 7, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc, 0, 0, 5 }, save(doc));
    }

    @Test
    public void scriptsReadAndWriteBytesDatesAndOptionsById() throws Exception {
        // The bytes give out = 0, raw = {10, 11, 12}, mode = 2 and go = 0. The calculation then
        // gives out = 3 (length) + 11 + 3 (month) + 100 (mode's option is Two) = 117, sets the
        // year to 2021, and writes 300 into raw[0], which is saved as 0xff.
        FormatDocument doc = open("<unsigned-byte id=\"out\" default=\"0\"/>"
                + "<binary id=\"raw\" length=\"3\"/>"
                + "<date id=\"when\" default=\"[d=5,m=3,y=2020]\"/>"
                + "<unsigned-byte id=\"mode\" default=\"1\"><option value=\"1\" name=\"One\"/><option value=\"2\" name=\"Two\"/></unsigned-byte>"
                + "<unsigned-byte id=\"go\" default=\"0\" calculation=\"raw.value[0] = 300; when.year = 2021;"
                + " out = raw.value.length + raw.value[1] + when.month + (mode.options[mode] == 'Two' ? 100 : 0)\"/>",
                new byte[] { 0, 10, 11, 12, 2, 0 });
        assertEquals("117", field(doc, "out").toString());
        assertEquals("[d=5,m=3,y=2021]", field(doc, "when").toString());
        assertArrayEquals(new byte[] { 117, (byte) 0xff, 11, 12, 2, 0 }, save(doc));
    }

    @Test
    public void calculationSetsDateTimeAndColourFromTheirText() throws Exception {
        // Assigning one date field to another copies its value, and strings in the bracketed text
        // form set the time and colour fields.
        FormatDocument doc = open("<date id=\"dayIn\" default=\"[d=5,m=3,y=2020]\"/><date id=\"dayOut\" default=\"[d=1,m=1,y=2000]\"/>"
                + "<time id=\"at\" default=\"[s=0,m=0,h=0]\"/><color id=\"tint\" default=\"[r=0,g=0,b=0]\"/>"
                + "<unsigned-byte id=\"go\" default=\"0\" calculation=\"dayOut = dayIn; at = '[s=1,m=2,h=3]'; tint = '[r=9,g=9,b=9]'\"/>",
                new byte[] { 0 });
        assertEquals("[d=5,m=3,y=2020]", field(doc, "dayOut").toString());
        assertEquals("[s=1,m=2,h=3]", field(doc, "at").toString());
        assertEquals("[r=9,g=9,b=9]", field(doc, "tint").toString());
    }

    @Test
    public void arrayItemsSeeTheirIndex() throws Exception {
        // n = 3 makes three items whose element_index is 0, 1 and 2: the middle item's v is
        // inactive and reads no byte, so the third item reads 8 from the last byte.
        FormatDocument doc = open("<unsigned-byte id=\"n\" default=\"0\"/>"
                + "<array id=\"arr\" lengthfield=\"n\"><unsigned-byte id=\"v\" default=\"0\" condition=\"element_index != 1\"/></array>",
                new byte[] { 3, 7, 8 });
        FieldGroup array = (FieldGroup) field(doc, "arr");
        assertFalse(((FieldGroup) array.childAt(1)).childAt(0).isActive());
        assertEquals("8", ((FieldGroup) array.childAt(2)).childAt(0).toString());
        assertArrayEquals(new byte[] { 3, 7, 8 }, save(doc));
    }

    @Test
    public void brokenConditionWithoutWindowKeepsFieldAndThrowsRhinoError() throws Exception {
        // x's condition has a syntax error and y's names an unknown variable; with no window both
        // still load as present, reading 5 and 6.
        FormatDocument doc = open("<unsigned-byte id=\"kind\"/><unsigned-byte id=\"x\" condition=\"kind ==\"/>"
                + "<unsigned-byte id=\"y\" condition=\"nothing == 1\"/>", new byte[] { 0, 5, 6 });
        assertEquals("5", field(doc, "x").toString());
        assertEquals("6", field(doc, "y").toString());
        try {
            // Calling evaluate directly throws IllegalArgumentException, whose message starts with
            // the Rhino exception class name.
            ScriptContext.evaluate(field(doc, "x"));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("org.mozilla.javascript.EvaluatorException"));
        }
        try {
            ScriptContext.evaluate(field(doc, "y"));
            fail();
        } catch (IllegalArgumentException e) {
            // For a runtime failure the message carries the ReferenceError and names the field as
            // its tag and id.
            assertTrue(e.getMessage(), e.getMessage().contains("ReferenceError") && e.getMessage().contains("<unsigned-byte>#y"));
        }
    }

    @Test
    public void failingSizeStopsLoadingAndFailingCalculationIsOnlyReported() throws Exception {
        try {
            // A size script that fails during load aborts it with an IllegalArgumentException
            // naming the block.
            load(definition("<block id=\"blk\" size=\"nothing\"><unsigned-byte id=\"x\"/></block>"), new byte[] { 1 });
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("org.mozilla.javascript") && e.getMessage().contains("<block>#blk"));
        }
        // A calculation that fails is only reported, and the bytes stay as loaded.
        FormatDocument doc = open("<unsigned-byte id=\"a\"/><unsigned-byte id=\"b\" calculation=\"a = nothing\"/>", new byte[] { 1, 2 });
        assertArrayEquals(new byte[] { 1, 2 }, save(doc));
    }

    /**
     * Answers every "Script Error" dialog with the button named in answer (typing input first, if
     * set) and closes warnings; remembers the text the last script error showed. A dialog is
     * answered from the poll after the one that first saw it, once its shown event has reset the
     * option pane's value.
     */
    private static final class Answerer extends Thread {
        /**
         * The test thread writes answer, input and shown while this thread reads them, hence
         * volatile; input, when not null, is typed into the dialog's editable field before the
         * click, and done ends the polling loop.
         */
        volatile String answer;
        volatile String input;
        volatile String shown;
        volatile boolean done;

        Answerer() {
            // A daemon thread does not keep the JVM alive if a test ends before setting done.
            setDaemon(true);
        }

        public void run() {
            HashSet<Window> seen = new HashSet<Window>();
            while (!done) {
                for (Window window : Window.getWindows()) {
                    // seen.add is false only for a window already met, so the first poll just
                    // records a dialog.
                    if (window instanceof JDialog && window.isShowing() && !seen.add(window)) {
                        final JDialog dialog = (JDialog) window;
                        if ("Script Error".equals(dialog.getTitle())) {
                            // If no button has the answer's text, button is null and the click
                            // throws inside invokeAndWait, which is rethrown below and ends this
                            // thread.
                            final AbstractButton button = (AbstractButton) find(dialog, answer);
                            final JTextComponent field = input == null ? null : (JTextComponent) find(dialog, null);
                            // Read before the click closes the dialog; the test thread checks it
                            // once its edit returns.
                            shown = text(dialog).replace("<br>", "");
                            try {
                                // The click runs on the event dispatch thread as Swing requires,
                                // and this thread waits until the dialog has been answered.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        if (field != null)
                                            field.setText(input);
                                        button.doClick();
                                    }
                                });
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        } else if ("Warning".equals(dialog.getTitle())) {
                            // Warnings are closed without choosing any option.
                            dialog.dispose();
                        }
                    }
                }
                try {
                    // Polls every 50 ms; an interrupt ends the thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** The button with the given text, or with null the editable text field. */
        private static Component find(Container parent, String text) {
            for (Component c : parent.getComponents()) {
                if (text != null && c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                    return c;
                if (text == null && c instanceof JTextComponent && ((JTextComponent) c).isEditable())
                    return c;
                // A matching subtree is searched twice: once to test for a match and once to
                // return it.
                if (c instanceof Container && find((Container) c, text) != null)
                    return find((Container) c, text);
            }
            return null;
        }

        private static String text(Container parent) {
            StringBuilder text = new StringBuilder();
            for (Component c : parent.getComponents()) {
                if (c instanceof JLabel)
                    text.append(((JLabel) c).getText()).append('\n');
                else if (c instanceof JTextComponent)
                    text.append(((JTextComponent) c).getText()).append('\n');
                // Every container is recursed into, even one whose own text was just taken.
                if (c instanceof Container)
                    text.append(text((Container) c));
            }
            return text.toString();
        }
    }

    @Test(timeout = 60000)
    public void conditionErrorDialogAnswersTakeEffect() throws Exception {
        // With kind 0 the || short-circuits and x is present; with kind 1 the undefined name
        // nothing is reached and the condition fails.
        FileEntry entry = definition("<unsigned-byte id=\"kind\"/><unsigned-byte id=\"x\" condition=\"kind == 0 || nothing\"/>");
        FormatDocument doc = load(entry, new byte[] { 0, 5 });
        Answerer answerer = new Answerer();
        answerer.start();
        try {
            // Once the document has a window, a failing script raises the Script Error dialog
            // instead of just keeping the field, unlike the windowless test.
            DocumentWindow.createDocument(null, entry, doc, null);
            Property x = field(doc, "x");
            assertTrue(x.isActive());

            // Each edit reruns x's condition and the chosen button decides presence: Evaluate as
            // False hides x, and Evaluate as True shows it again.
            answerer.answer = "Evaluate as False";
            edit(doc, "kind", "1");
            assertTrue(answerer.shown, answerer.shown.contains("<unsigned-byte>#x"));
            assertFalse(x.isActive());

            answerer.answer = "Evaluate as True";
            edit(doc, "kind", "1");
            assertTrue(x.isActive());

            // Abort still shows the dialog but leaves x as it was, active.
            answerer.answer = "Abort";
            // Cleared so the check below proves a dialog appeared for this edit.
            answerer.shown = null;
            edit(doc, "kind", "1");
            assertTrue(answerer.shown != null && x.isActive());
        } finally {
            answerer.done = true;
            // Hides the window so it does not outlive the test.
            if (doc.getWindow() != null)
                doc.getWindow().setVisible(false);
        }
    }

    @Test(timeout = 60000)
    public void syntaxErrorCanBeIgnoredAndSizeErrorSubstituted() throws Exception {
        // With n = 1 the block is one byte and x reads 7; c's calculation has a syntax error,
        // which raises a dialog while the window is created and is ignored. Setting n to 3 makes
        // the size script reach nothing; substituting 2 sizes the block at two bytes, so the
        // document is 1 + 2 + 1 = 4 bytes.
        FileEntry entry = definition("<unsigned-byte id=\"n\"/>"
                + "<block id=\"blk\" size=\"n == 3 ? nothing : n\"><unsigned-byte id=\"x\"/></block>"
                + "<unsigned-byte id=\"c\" calculation=\"x = (\"/>");
        FormatDocument doc = load(entry, new byte[] { 1, 7, 9 });
        Answerer answerer = new Answerer();
        answerer.answer = "Ignore Script Error";
        answerer.start();
        try {
            DocumentWindow.createDocument(null, entry, doc, null);
            assertTrue(answerer.shown, answerer.shown.contains("<unsigned-byte>#c"));
            assertEquals("7", field(doc, "blk.x").toString());

            answerer.answer = "Substitute Result";
            answerer.input = "2";
            edit(doc, "n", "3");
            assertEquals(4, doc.getLength());
            assertTrue(answerer.shown, answerer.shown.contains("<block>#blk"));
        } finally {
            // Stops the answerer before the window is hidden.
            answerer.done = true;
            if (doc.getWindow() != null)
                doc.getWindow().setVisible(false);
        }
    }
}
