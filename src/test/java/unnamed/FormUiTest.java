/*
 * Drives the form editors of a document window end to end. openForm writes a format definition
 * with one field of each kind, plus groups in every display style, a tabbed group, an array and a
 * conditional group; it parses that definition, opens a new document from it and waits for queued
 * Swing work to finish. Each test finds a field by id with a recursive walk of the document's
 * groups, gets the editor that the window's component builder made for it, and edits through that
 * editor's own controls or models. It then checks the field's text and written bytes, and that
 * undo restores both the field and the editor. The later tests call smaller pieces directly:
 * formatters, filters, edit merging, deferred updates and the highlight blink.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.PlainDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The form (issue 8): an editor per field type, group styles, tabs and arrays. */
public class FormUiTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so every test parses
     * its own copy of the definition.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by openForm before each test, so no test sees another test's edits or undo history.
     */
    private DocumentWindow window;

    /** Opens a new document of a format with one field of each kind, as the chooser's New does. */
    @Before
    public void openForm() throws Exception {
        File xml = tmp.newFile("form.xml");
        // Defaults that the tests rely on: "name" and "mode" pad to 4 with spaces, so "Bob" writes
        // "Bob " and "zz" writes "zz  ". "small" is limited to 0..100 and option Three of "kind"
        // is disabled. "count" is the length field of "items" and defaults to 1, so the array
        // starts with one item. "cond" needs kind 1, but kind defaults to 2, so that group starts
        // hidden.
        Files.write(xml.toPath(), ("<file name=\"Form\">\n"
                + " <unsigned-byte id=\"count\" name=\"Count\" default=\"1\"/>\n"
                + " <string id=\"name\" name=\"Name\" format=\"padded\" length=\"4\" padchar=\" \" default=\"Ann\"/>\n"
                + " <short id=\"small\" name=\"Small\" min=\"0\" max=\"100\" default=\"5\"/>\n"
                + " <unsigned-byte id=\"kind\" name=\"Kind\" display=\"list\" default=\"2\">\n"
                + "  <option value=\"1\" name=\"One\"/><option value=\"2\" name=\"Two\"/>"
                + "<option value=\"3\" name=\"Three\" enabled=\"false\"/>\n"
                + " </unsigned-byte>\n"
                + " <string id=\"mode\" name=\"Mode\" format=\"padded\" length=\"4\" padchar=\" \" display=\"combo\" default=\"a\">\n"
                + "  <option value=\"a\" name=\"A\"/><option value=\"b\" name=\"B\"/>\n"
                + " </string>\n"
                + " <unsigned-byte id=\"level\" name=\"Level\" display=\"spinner\" max=\"100\" default=\"50\"/>\n"
                + " <unsigned-short id=\"port\" name=\"Port\" display=\"hex\" default=\"8080\"/>\n"
                + " <date id=\"day\" name=\"Day\" default=\"[d=1,m=1,y=2000]\"/>\n"
                + " <color id=\"tint\" name=\"Tint\" default=\"[r=255,g=128,b=0]\"/>\n"
                + " <flag-byte id=\"opts\" name=\"Options\"><bit position=\"0\" name=\"A\"/><bit position=\"1\" name=\"B\"/></flag-byte>\n"
                + " <string id=\"note\" name=\"Note\" format=\"padded\" length=\"8\" padchar=\" \" display=\"text-area\" default=\"x\"/>\n"
                + " <group id=\"g0\" name=\"Plain\"><unsigned-byte id=\"p1\" name=\"P1\"/><unsigned-byte id=\"p2\" name=\"Second P\"/></group>\n"
                + " <group id=\"g1\" name=\"Row\" display=\"horizontal\"><unsigned-byte id=\"h1\" name=\"H1\"/></group>\n"
                + " <group id=\"g2\" name=\"Fold\" display=\"collapsable\"><unsigned-byte id=\"f1\" name=\"F1\"/></group>\n"
                + " <group id=\"g3\" name=\"Folded\" display=\"collapsed\"><unsigned-byte id=\"c1\" name=\"C1\"/></group>\n"
                + " <group id=\"g4\" name=\"Own\" display=\"window\"><unsigned-byte id=\"w1\" name=\"W1\"/></group>\n"
                + " <tabbed-group id=\"tabs\" name=\"Tabs\">\n"
                + "  <group id=\"t1\" name=\"First\"><unsigned-byte id=\"a1\" name=\"A1\"/></group>\n"
                + "  <group id=\"t2\" name=\"Second\"><unsigned-byte id=\"a2\" name=\"A2\"/></group>\n"
                + " </tabbed-group>\n"
                + " <array id=\"items\" name=\"Items\" lengthfield=\"count\"><unsigned-byte id=\"v\" name=\"V\"/></array>\n"
                + " <group id=\"cond\" name=\"Shown for One\" condition=\"kind == 1\"><unsigned-byte id=\"k1\" name=\"K1\"/></group>\n"
                + "</file>\n").getBytes("US-ASCII"));
        FileEntry definition = new XmlFileReader().parseFile(xml, new HashMap());
        definition.setFilePath(xml.getName());
        // If loadOrNull returns null, doc.getWindow() below throws and the test errors in setup.
        FormatDocument doc = definition.loadOrNull();
        // The last argument is null because no data file is involved; the document starts from the
        // definition's defaults and the test reads the window back from it.
        DocumentWindow.createDocument(null, definition, doc, null);
        window = doc.getWindow();
        // Editors are built and filled by queued work, so the tests only look at components after
        // this wait.
        flush();
    }

    /** Hides the windows; closing the last one would end the program. */
    @After
    public void hideWindows() {
        // Only EditorWindow instances are hidden; other windows are left as they are.
        for (Window w : Window.getWindows())
            if (w instanceof EditorWindow) w.setVisible(false);
    }

    /** Lets the queued editor updates run. */
    private static void flush() throws Exception {
        // Must be called from the test thread; invokeAndWait returns only after everything queued
        // on the event thread before this empty task has run.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    private Property field(String id) {
        // Search starts at the document root, so any field at any depth can be found.
        return find(window.getDocument(), id);
    }

    /**
     * Depth-first in child order, matched on getDescription(). A group is searched before its
     * later siblings, and the first match wins; for example, "a2" is found inside tab group t2
     * under "tabs". Returns null when nothing matches.
     */
    private static Property find(FieldGroup group, String id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Property p = group.childAt(i);
            if (id.equals(p.getDescription())) return p;
            if (p instanceof FieldGroup) {
                Property q = find((FieldGroup) p, id);
                if (q != null) return q;
            }
        }
        return null;
    }

    private ElementPanel editor(String id) {
        // Can return null for a field that has no built component, such as "cond" while its
        // condition is false.
        return window.getComponentBuilder().getComponent(field(id));
    }

    /**
     * Serialises just this one field, so a test sees exactly its bytes; "name" after an edit to
     * "Bob" gives the four bytes "Bob ".
     */
    private byte[] bytes(String id) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        field(id).writeTo(new DataOutputStream(out));
        return out.toByteArray();
    }

    // ---- one test per job of issue 8

    @Test
    public void textFieldShowsTheValueAndTakesAnEdit() throws Exception {
        TextFieldCell cell = (TextFieldCell) editor("name");
        assertEquals("Ann", cell.textField.getText());
        // Setting the text alone does not change the field; resetBinding pushes it to the field,
        // and undo then restores both the field and the text box.
        cell.textField.setText("Bob");
        cell.resetBinding();
        assertEquals("Bob", field("name").toString());
        assertArrayEquals("Bob ".getBytes("US-ASCII"), bytes("name"));
        window.undo();
        assertEquals("Ann", field("name").toString());
        assertEquals("Ann", cell.textField.getText());
    }

    @Test
    public void aRefusedEditPutsTheOldValueBack() throws Exception {
        TextFieldCell cell = (TextFieldCell) editor("small");
        // The letter makes the text fail the digit filter on "small", so the document keeps "5".
        cell.textField.setText("12x");
        assertEquals("5", cell.textField.getText());
        // Posts a pending field-only typing edit from 5 to 300, as keystrokes would. Then 300 is
        // pushed, which is above the field's max of 100. The field stays 5, the text goes back to
        // 5, and the typing edit is dropped: nothing can be undone and the window is not marked
        // modified.
        TextEdit typing = new TextEdit(window, field("small").getKeyword(), "5", "300");
        typing.setFieldOnly(true);
        window.undoableEditHappened(new UndoableEditEvent(cell, typing));
        cell.textField.setText("300");
        cell.resetBinding();
        assertEquals("5", cell.textField.getText());
        assertEquals("5", field("small").toString());
        assertFalse(window.getUndoManager().canUndo());
        assertFalse(window.modified);
    }

    @Test
    public void listEditorPicksAnOptionAndRevertsADisabledOne() throws Exception {
        ChoiceEditor list = (ChoiceEditor) editor("kind");
        // The default 2 is option Two, at index 1 of the list.
        assertEquals("2", list.getKey());
        list.comboBox.setSelectedIndex(0);
        assertEquals("1", field("kind").toString());
        assertArrayEquals(new byte[] { 1 }, bytes("kind"));
        // Index 2 is option Three, which is disabled, so the editor goes back to "1". A single
        // undo then returns to 2, which shows that the refused pick added no history step.
        list.comboBox.setSelectedIndex(2);
        assertEquals("1", list.getKey());
        assertEquals("1", field("kind").toString());
        window.undo();
        assertEquals("2", field("kind").toString());
        assertEquals(1, list.comboBox.getSelectedIndex());
    }

    @Test
    public void comboEditorTakesAnOptionOrAnOtherValue() throws Exception {
        ComboFieldEditor combo = (ComboFieldEditor) editor("mode");
        TextFieldCell other = (TextFieldCell) combo.getCustomEditor();
        // The free-text editor stays hidden while a listed option is selected.
        assertFalse(other.isVisible());
        combo.comboBox.setSelectedIndex(1);
        assertEquals("b", field("mode").toString());
        flush();
        combo.comboBox.setSelectedItem(ComboFieldEditor.OTHER_OPTION);
        assertTrue(other.isVisible());
        // Called by hand because no real focus event reaches the field in a test.
        other.binding.focusGained(null);
        other.textField.setText("zz");
        other.resetBinding();
        flush();
        assertEquals("zz", field("mode").toString());
        assertArrayEquals("zz  ".getBytes("US-ASCII"), bytes("mode"));
        // "zz" matches no option, so the combo keeps showing OTHER_OPTION. Undo restores "b" at
        // index 1 and hides the free-text editor again.
        assertSame(ComboFieldEditor.OTHER_OPTION, combo.comboBox.getSelectedItem());
        window.undo();
        flush();
        assertEquals("b", field("mode").toString());
        assertEquals(1, combo.comboBox.getSelectedIndex());
        assertFalse(other.isVisible());
    }

    @Test
    public void spinnerChangesTheNumber() throws Exception {
        NumberSpinnerField spinner = (NumberSpinnerField) editor("level");
        assertEquals(50, spinner.model.getNumber().intValue());
        // The maximum comes from the definition's max="100", not from the byte range.
        assertEquals(100, ((Number) spinner.model.getMaximum()).intValue());
        // The next value is 51, written as the single byte 51; undo brings back the default 50.
        spinner.model.setValue(spinner.model.getNextValue());
        assertEquals("51", field("level").toString());
        assertArrayEquals(new byte[] { 51 }, bytes("level"));
        window.undo();
        assertEquals("50", field("level").toString());
    }

    @Test
    public void hexDisplayShowsAndTakesHex() throws Exception {
        HexField hex = (HexField) editor("port");
        // 8080 is 0x1f90, shown with a dollar sign as four lowercase digits for the two-byte
        // field.
        assertEquals("$1f90", hex.textField.getText());
        hex.textField.setText("$FF");
        hex.applyToField();
        assertEquals("255", field("port").toString());
        // "$FF" is read as 255 and shown again padded to four digits; the bytes are big-endian, so
        // they are 0 then 0xFF.
        assertEquals("$00ff", hex.textField.getText());
        assertArrayEquals(new byte[] { 0, (byte) 0xFF }, bytes("port"));
    }

    @Test
    public void dateSpinnerChangesTheDate() throws Exception {
        DateField date = (DateField) editor("day");
        Date d = new GregorianCalendar(2001, Calendar.MARCH, 4).getTime();
        // Setting the spinner's date model is the edit; the test reads the field's date back
        // through a Calendar because DateValue returns a Date.
        date.dateModel.setValue(d);
        Calendar c = Calendar.getInstance();
        c.setTime(((DateValue) field("day")).getDate());
        assertEquals(2001, c.get(Calendar.YEAR));
        assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
        window.undo();
        c.setTime(((DateValue) field("day")).getDate());
        assertEquals(2000, c.get(Calendar.YEAR));
    }

    @Test
    public void colourChooserChangesTheColour() throws Exception {
        ColorEditor editor = (ColorEditor) editor("tint");
        JColorChooser chooser = new JColorChooser(Color.BLUE);
        // Runs the chooser's OK handler with BLUE already chosen. Undo must restore the default
        // orange in the field and in the editor's currentColor.
        new ColorChooserListener(editor, chooser).actionPerformed(null);
        assertEquals(Color.BLUE, ((ColorField) field("tint")).getColor());
        window.undo();
        assertEquals(new Color(255, 128, 0), ((ColorField) field("tint")).getColor());
        assertEquals(new Color(255, 128, 0), editor.currentColor);
    }

    @Test
    public void checkBoxSetsTheFlag() throws Exception {
        CheckBoxArrayEditor flags = (CheckBoxArrayEditor) editor("opts");
        // Bit 1 set on its own writes the byte 1 << 1 = 2.
        flags.setOptionChecked(1, true);
        assertTrue(((MultiBooleanProperty) field("opts")).getFlag(1));
        assertArrayEquals(new byte[] { 2 }, bytes("opts"));
        window.undo();
        assertFalse(flags.isOptionChecked(1));
        assertFalse(((MultiBooleanProperty) field("opts")).getFlag(1));
    }

    @Test
    public void textAreaTakesMultiLineText() throws Exception {
        TextAreaEditor area = (TextAreaEditor) editor("note");
        assertEquals("x", area.getKey());
        // The newline is stored as given; the three characters fit the field's padded length of 8.
        area.setText("a\nb", new FieldAudience(field("note"), area));
        assertEquals("a\nb", field("note").toString());
    }

    @Test
    public void groupsShowInEachDisplayStyle() throws Exception {
        SectionPanel plain = (SectionPanel) editor("g0");
        assertTrue(plain.getBorder() instanceof TitledBorder);
        assertTrue(plain.innerPanel.getLayout() instanceof GroupLayout);
        LabeledField p1 = (LabeledField) editor("p1");
        LabeledField p2 = (LabeledField) editor("p2");
        // "P1" and "Second P" differ in length but their labels get the same preferred width,
        // which lines up the editors in the plain group.
        assertEquals(p2.label.getPreferredSize().width, p1.label.getPreferredSize().width);

        SectionPanel row = (SectionPanel) editor("g1");
        assertEquals(BoxLayout.X_AXIS, ((BoxLayout) row.getLayout()).getAxis());

        // A "collapsable" group starts open, a "collapsed" one starts closed, and a "window" group
        // has a bodyHolder button instead of an inline body.
        assertTrue(((SectionPanel) editor("g2")).contentPanel.isSelected());
        assertFalse(((SectionPanel) editor("g3")).contentPanel.isSelected());
        assertNotNull(((SectionPanel) editor("g4")).bodyHolder);
    }

    @Test
    public void collapsableGroupFoldsAndUnfolds() throws Exception {
        DisclosurePanel fold = ((SectionPanel) editor("g2")).contentPanel;
        // Folding is an undoable step: undo opens the group again.
        fold.deselect();
        assertFalse(fold.isSelected());
        window.undo();
        assertTrue(fold.isSelected());
        fold.deselect();
        fold.select();
        assertTrue(fold.isSelected());
    }

    @Test
    public void windowGroupOpensInItsOwnFrameWithTheDocumentMenus() throws Exception {
        SectionPanel group = (SectionPanel) editor("g4");
        // Showing and hiding the dialog run through the event queue, hence a flush after each.
        group.bodyHolder.doClick();
        flush();
        DialogHolder holder = group.bodyHolder.dialogHolder;
        assertTrue(holder.isVisible());
        // The editor of w1 lives in a DelegatingDialog owned by the document window. That dialog
        // shares the window's undo action and is registered in WindowUtils.allWindows.
        DelegatingDialog dialog = (DelegatingDialog) SwingUtils.getWindowAncestor(editor("w1"));
        assertSame(window, dialog.getOwner());
        assertSame(window.undoAction(), dialog.undoAction());
        assertTrue(WindowUtils.allWindows.contains(dialog));
        holder.hidePopup();
        flush();
        assertFalse(holder.isVisible());
    }

    @Test
    public void tabbedGroupSwitchesTabs() throws Exception {
        TabbedGroupPanel tabs = (TabbedGroupPanel) editor("tabs");
        assertEquals(0, tabs.getValue());
        // Changing tabs is recorded for undo and redo, yet it leaves the window unmodified.
        tabs.setValue(1);
        assertEquals(1, tabs.getValue());
        assertTrue(SwingUtilities.isDescendingFrom(editor("a2"), tabs));
        window.undo();
        assertEquals(0, tabs.getValue());
        window.redo();
        assertEquals(1, tabs.getValue());
        assertFalse(window.modified);
        // A panel built with a null first argument must still switch tabs on its own.
        TabbedGroupPanel bare = new TabbedGroupPanel(null, (ViewDescriptor) tabs.getElement());
        bare.setValue(1);
        assertEquals(1, bare.getValue());
    }

    @Test
    public void arrayAddsAndRemovesItemsAndTheBytesFollow() throws Exception {
        ArrayView array = (ArrayView) editor("items");
        ArrayEditorController list = array.factory;
        assertEquals(1, list.getCount());
        // Adding appends an item. The length field "count" becomes 2, the array writes 2 bytes
        // (one per unsigned byte), the new item at index 1 is selected and itemPanel shows that
        // one item.
        list.addButton.doClick();
        assertEquals(2, list.getCount());
        assertEquals(2, list.list.getModel().getSize());
        assertEquals("2", field("count").toString());
        assertEquals(2, bytes("items").length);
        assertEquals(1, list.list.getSelectedIndex());
        assertEquals(1, list.itemPanel.getComponentCount());

        list.list.setSelectedIndex(0);
        // Removing item 0 brings count back to 1. The first undo reverses the removal and the
        // second undo reverses the add, leaving one item and one byte.
        list.removeButton.doClick();
        assertEquals(1, list.getCount());
        assertEquals("1", field("count").toString());
        window.undo();
        assertEquals(2, list.getCount());
        window.undo();
        assertEquals(1, list.getCount());
        assertEquals(1, bytes("items").length);
    }

    @Test
    public void aRefusedRedoLeavesTheHistoryWhereItWas() throws Exception {
        ArrayEditorController list = ((ArrayView) editor("items")).factory;
        list.addButton.doClick();
        list.list.setSelectedIndex(0);
        list.removeButton.doClick();
        window.undo();
        // With the selection moved to item 1, the redo of the removal is refused. Count stays 2,
        // and the next undo still reverses the add, so the refused redo did not move the history.
        list.list.setSelectedIndex(1);
        window.redo();
        assertEquals(2, list.getCount());
        window.undo();
        assertEquals(1, list.getCount());
    }

    @Test
    public void findSelectsTheArrayItemThatHoldsTheMatch() throws Exception {
        ArrayEditorController list = ((ArrayView) editor("items")).factory;
        list.addButton.doClick();
        Property v = ((FieldGroup) ((FieldGroup) field("items")).childAt(1)).childAt(0);
        // Gives the second item the value 77 while item 0 stays selected, so finding it has to
        // change the list selection.
        v.setValue("77", new FieldAudience(v));
        list.list.setSelectedIndex(0);
        window.setFindText("77", false, false);
        window.findNext();
        assertSame(v, window.found.field);
        assertEquals(1, list.list.getSelectedIndex());
        // The found field's editor must be placed inside itemPanel, which holds only the selected
        // item.
        assertTrue(SwingUtilities.isDescendingFrom(window.getComponentBuilder().getCachedComponent(v), list.itemPanel));
    }

    @Test
    public void editorsShowAndHideAsConditionsChange() throws Exception {
        SectionPanel root = (SectionPanel) window.getComponentBuilder().getCachedComponent(window.getDocument());
        ChoiceEditor kind = (ChoiceEditor) editor("kind");
        // "cond" has no editor because kind starts at 2.
        assertNull(editor("cond"));
        kind.comboBox.setSelectedIndex(0);
        // Two flushes let queued work, and any work it queues in turn, run before the check; the
        // group's new editor goes straight into the root panel's innerPanel.
        flush();
        flush();
        ElementPanel shown = editor("cond");
        assertNotNull(shown);
        assertSame(root.innerPanel, shown.getParent());
    }

    // ---- rules and branches

    @Test
    public void hexFormatterPadsOnTheLeftWithOrWithoutDollar() throws Exception {
        HexValueFormatter f = new HexValueFormatter(4);
        // With a width of 4, input with or without the dollar sign is padded on the left to
        // "$001F".
        assertEquals("$001F", f.stringToValue("1F"));
        assertEquals("$001F", f.stringToValue("$1F"));
        // Five hex digits do not fit the two-byte port field.
        assertFalse(((HexField) editor("port")).isAllowed("12345"));
    }

    @Test
    public void numberFilterRefusesLettersAndTheDocumentRefusesTooLongText() throws Exception {
        PatternDocumentFilter digits = new PatternDocumentFilter(null, NumberPatterns.DIGITS);
        assertTrue(digits.isValid("12"));
        assertFalse(digits.isValid("1a"));
        TextFieldCell cell = (TextFieldCell) editor("name");
        assertTrue(cell.textField.getDocument() instanceof ValidatedDocument);
        cell.textField.setText("Jo");
        // "Jo" plus "hnny" would be 6 characters, over the field length of 4, so the whole insert
        // is refused and the text stays "Jo".
        cell.textField.getDocument().insertString(2, "hnny", null);
        assertEquals("Jo", cell.textField.getText());
        assertTrue(((PlainDocument) ((TextFieldCell) editor("small")).textField.getDocument())
                .getDocumentFilter() instanceof PatternDocumentFilter);
    }

    @Test
    public void aTypingEditIsReplacedByTheNextEditOfTheSameField() {
        TextEdit typing = new TextEdit(window, "a", "1", "12");
        typing.setFieldOnly(true);
        // A field-only typing edit is absorbed by the next edit of the same key "a". An edit of a
        // different key is not, and neither is an edit that was never marked field-only.
        assertTrue(new TextEdit(window, "a", "1", "123").replaceEdit(typing));
        assertFalse(new TextEdit(window, "b", "1", "123").replaceEdit(typing));
        assertFalse(new TextEdit(window, "a", "1", "123").replaceEdit(new TextEdit(window, "a", "0", "1")));
        // An edit whose old and new text are equal counts as a no-op.
        assertTrue(new TextEdit(window, "a", "1", "1").isNoOp());
    }

    @Test
    public void aDetachedPanelSkipsALateUpdate() throws Exception {
        // The cell is built with a null first argument. After detach, running a late
        // DeferredUpdate leaves the cell's element null.
        TextFieldCell cell = new TextFieldCell(null, field("name"));
        FieldAudience update = new FieldAudience(field("name"));
        cell.detach();
        new DeferredUpdate(cell, update).run();
        assertNull(cell.getElement());
    }

    @Test
    public void anUndoThatNoLongerFitsIsRefused() throws Exception {
        ColorEditor editor = (ColorEditor) editor("tint");
        // This editor change is the undo step. The colour is then set to RED directly on the
        // field, so the later undo no longer matches the field's state; it is refused, RED stays,
        // and undo is not left suspended.
        editor.setColor(Color.BLUE);
        ColorField tint = (ColorField) field("tint");
        tint.setColor(Color.RED, new FieldAudience(tint));
        flush();
        window.undo();
        assertEquals(Color.RED, tint.getColor());
        assertFalse(window.isUndoSuspended());
    }

    @Test
    public void replaceInASpinnerKeepsTheModelsNumberType() throws Exception {
        NumberSpinnerField spinner = (NumberSpinnerField) editor("level");
        Class type = spinner.model.getNumber().getClass();
        // The first "5" in "50" becomes "7", giving 70, and the model keeps its Number subclass,
        // so stepping afterwards gives 71.
        assertTrue(spinner.replaceMatch(0, new TextMatcher("5", false), "7", 0));
        assertEquals("70", field("level").toString());
        assertSame(type, spinner.model.getNumber().getClass());
        spinner.model.setValue(spinner.model.getNextValue());
        assertEquals("71", field("level").toString());
        // Replacing "71" with "171" would exceed the definition's max of 100; the call returns
        // false and the field stays 71.
        assertFalse(spinner.replaceMatch(0, new TextMatcher("71", false), "171", 0));
        assertEquals("71", field("level").toString());
    }

    @Test
    public void blinkingStopsForANewTargetAndEndsWithTheRingHidden() throws Exception {
        HighlightOverlay overlay = new HighlightOverlay();
        overlay.setTarget(editor("name"));
        Timer stale = new Timer(1000, null);
        // A listener tagged 1 with its own timer makes the overlay visible.
        new BlinkListener(overlay, 1, stale).actionPerformed(null);
        assertTrue(overlay.isVisible());
        overlay.startTime = 2;
        // Once startTime is 2, seven ticks of a listener tagged 2 must end with the overlay
        // hidden.
        BlinkListener blink = new BlinkListener(overlay, 2, new Timer(1000, null));
        for (int i = 0; i < 7; i++) blink.actionPerformed(null);
        assertFalse(overlay.isVisible());
    }
}
