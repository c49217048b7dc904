/*
 * Tests FormatDocument, the editable tree that a FileEntry builds, through a full open, edit and
 * save cycle on temporary files. A definition is parsed as the program parses it, and
 * createComponent gives the document. Every opened document goes through loadFile and then finish
 * before fields are read, and saveFile writes the bytes back. Fields are reached by child-index
 * paths such as "//2/0" and edited through Property.setValue with a FieldAudience, and each result
 * is checked both as text and as saved bytes. The tests cover validation, gzip filter classes, XML
 * and JSON export and restore, find and replace, length fields, arrays, type references, the
 * change flag and listener notification.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentModelTest {

    /**
     * TemporaryFolder deletes every file a test creates once that test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 00 05 | "hello" NUL | "ab  " */
    private static final byte[] DATA = { 0, 5, 'h', 'e', 'l', 'l', 'o', 0, 'a', 'b', ' ', ' ' };

    /**
     * The %s slot puts extra attributes on the file element, for example filter classes; the empty
     * string gives the plain definition.
     */
    private static final String DEFINITION = "<file name=\"test\"%s>"
            + "<short id=\"count\" default=\"3\"/>"
            + "<string id=\"name\" name=\"Name\" default=\"abc\"/>"
            + "<group id=\"g\" name=\"G\"><string id=\"code\" format=\"padded\" length=\"4\" default=\"xy\"/></group>"
            + "</file>";

    /** Reads a definition as the program does. */
    private FileEntry definition(String xml) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        HashMap errors = new HashMap();
        FileEntry entry = new XmlFileReader().parseFile(file, errors);
        // The error map is the assertion message, so a rejected definition shows its reason.
        assertTrue(errors.toString(), errors.isEmpty());
        return entry;
    }

    /** file { short count; string name; group g { string code (padded, 4 bytes) } } */
    private FileEntry definition() throws IOException {
        return definition(String.format(DEFINITION, ""));
    }

    private static FormatDocument newDocument(FileEntry entry) throws Exception {
        return (FormatDocument) entry.createComponent();
    }

    private FormatDocument open(FileEntry entry, byte[] bytes) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        FormatDocument doc = newDocument(entry);
        doc.loadFile(file);
        doc.finish();
        return doc;
    }

    /**
     * Each save goes to a new file, so repeated saves in one test are compared independently.
     */
    private byte[] save(FormatDocument doc) throws IOException {
        File file = tmp.newFile();
        doc.saveFile(file);
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void openShowsValuesAndSaveWritesSameBytes() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        assertEquals(DATA.length, doc.getLength());
        // Bytes 00 05 read as 5, so the short is big-endian.
        assertEquals("5", doc.getElementByPath("//0").toString());
        assertEquals("hello", doc.getElementByPath("//1").toString());
        // The padded string "ab  " is shown without its trailing spaces.
        assertEquals("ab", doc.getElementByPath("//2/0").toString());
        assertArrayEquals(DATA, save(doc));
    }

    @Test
    public void editAsTextChangesValueAndBytes() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        Property count = doc.getElementByPath("//0");
        Property name = doc.getElementByPath("//1");
        assertTrue(count.isValid("7"));
        count.setValue("7", new FieldAudience(count));
        name.setValue("hi", new FieldAudience(name));
        assertEquals("7", count.toString());
        // The NUL-terminated name shrinks from "hello" to "hi", so the output is 9 bytes instead
        // of 12 while code keeps its 4 bytes.
        assertArrayEquals(new byte[] { 0, 7, 'h', 'i', 0, 'a', 'b', ' ', ' ' }, save(doc));
    }

    @Test
    public void textBreakingTheRuleIsRefused() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        Property count = doc.getElementByPath("//0");
        Property code = doc.getElementByPath("//2/0");
        // 70000 is out of short range, "five" is not a number, and "abcde" is longer than the
        // 4-byte padded field.
        assertFalse(count.isValid("70000"));
        assertFalse(count.isValid("five"));
        assertFalse(code.isValid("abcde"));
        // isValid only checks, so the value and the saved bytes stay exactly as loaded.
        assertEquals("5", count.toString());
        assertArrayEquals(DATA, save(doc));
    }

    @Test
    public void filterClassesAreUsedForOpenAndSave() throws Exception {
        // Filter classes are named by their full class name; the input is read through
        // GZIPInputStream and saved through GZIPOutputStream.
        FileEntry entry = definition(String.format(DEFINITION,
                " inputfilter=\"java.util.zip.GZIPInputStream\" outputfilter=\"java.util.zip.GZIPOutputStream\""));
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        OutputStream out = new GZIPOutputStream(zipped);
        out.write(DATA);
        out.close();
        FormatDocument doc = open(entry, zipped.toByteArray());
        assertEquals("hello", doc.getElementByPath("//1").toString());
        File file = tmp.newFile();
        doc.saveFile(file);
        InputStream in = new GZIPInputStream(new FileInputStream(file));
        // Decompressing the saved file must give back all 12 data bytes in a single read into a
        // 64-byte buffer.
        byte[] plain = new byte[64];
        int n = in.read(plain);
        in.close();
        assertEquals(DATA.length, n);
    }

    @Test
    public void pathsAndXmlExportGiveTheFields() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        Property code = doc.getElementByPath("//2/0");
        // The keyword of a field is its path.
        assertEquals("//2/0", code.getKeyword());
        // The path "/" is the document itself.
        assertSame(doc, doc.getElementByPath("/"));
        // An index past the last child, and a path below a leaf field, both give null.
        assertNull(doc.getElementByPath("//7"));
        assertNull(doc.getElementByPath("//1/0"));
        String xml = doc.toXml();
        assertTrue(xml, xml.contains("id=\"name\""));
        assertTrue(xml, xml.contains("value=\"hello\""));
        assertTrue(xml, xml.contains("<group"));
    }

    @Test
    public void jsonSnapshotRestoresValues() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        // The JSON snapshot is taken before the edits, and setValueChecked later puts those values
        // back.
        String snapshot = doc.toJsonValue();
        Property name = doc.getElementByPath("//1");
        Property code = doc.getElementByPath("//2/0");
        name.setValue("other", new FieldAudience(name));
        code.setValue("zz", new FieldAudience(code));
        doc.setValueChecked(snapshot, new FieldAudience(doc));
        assertEquals("hello", name.toString());
        assertEquals("ab", code.toString());
        // Restoring also restores the bytes, so the save matches DATA again.
        assertArrayEquals(DATA, save(doc));
    }

    @Test
    public void jsonHasNoTrailingCommaWhenLastChildIsInactive() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        ((FormField) doc.childAt(2)).active = false;
        // The deactivated group is left out, so the array has two elements and ends "}]" with no
        // comma before it.
        String json = doc.toJsonValue();
        assertTrue(json, json.endsWith("}]"));
        assertEquals(2, new JSONArray(json).length());
    }

    @Test(expected = org.json.JSONException.class)
    public void jsonOfWrongTypeIsRejected() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        // The first field is a short, so JSON naming a long is refused with a JSONException.
        doc.setValueChecked("[{\"long\":\"1\"}]", new FieldAudience(doc));
    }

    @Test
    public void findWalksTheActiveFields() throws Exception {
        FileEntry entry = definition();
        // Here name is "abc" and code is "ab  ", so "ab" occurs in both fields.
        FormatDocument doc = open(entry, new byte[] { 0, 5, 'a', 'b', 'c', 0, 'a', 'b', ' ', ' ' });
        Property name = doc.getElementByPath("//1");
        Property code = doc.getElementByPath("//2/0");
        // true lets "AB" match the lowercase data; the false matcher further down finds nothing.
        FindMatcher ab = new TextMatcher("AB", true);
        assertSame(name, doc.findMatch(ab, 0, null));
        assertSame(code, doc.findMatch(ab, 0, name));
        // A null start searches from the first field, and a start field searches from after it;
        // the group is last, so nothing follows it.
        assertNull(doc.findMatch(ab, 0, doc.childAt(2)));
        // With 1 as the second argument the match is code, not name.
        assertSame(code, doc.findMatch(ab, 1, null));
        assertNull(doc.findMatch(new TextMatcher("AB", false), 0, null));
        assertEquals("ab", new LowerCaseSequence("AB").toString());
        // "b.$" matches the end of "abc"; "ab  " ends in two spaces, so code does not match.
        assertSame(name, doc.findMatch(new PatternMatcher(Pattern.compile("b.$")), 0, null));
        ((FormField) name).active = false;
        // name was made inactive, so the search skips it and returns code.
        assertSame(code, doc.findMatch(ab, 0, null));
    }

    @Test
    public void replaceFromFind() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        Measurable name = doc.findMatch(new TextMatcher("LL", true), 0, null);
        // nextMatch gives 2, the offset of "ll" in "hello".
        assertEquals(2, name.nextMatch(0, new TextMatcher("LL", true), -1));
        // The case-sensitive "ll" matches at offset 2 and is replaced by "LP", giving "heLPo".
        assertTrue(name.replaceMatch(0, new TextMatcher("ll", false), 2, "LP"));
        assertEquals("heLPo", name.toString());
    }

    @Test
    public void lengthFieldFollowsTheString() throws Exception {
        // The default of 0 is replaced by the loaded count 3, so "abc" is read.
        FormatDocument doc = open(definition("<file><short id=\"len\" default=\"0\"/>"
                + "<string id=\"text\" format=\"length-specified\" lengthfield=\"len\"/></file>"),
                new byte[] { 0, 3, 'a', 'b', 'c' });
        Property text = doc.getElementByPath("//1");
        assertEquals("abc", text.toString());
        text.setValue("hello", new FieldAudience(text));
        // Setting a 5-character text rewrites the length field to 5, and the saved bytes follow.
        assertEquals("5", doc.getElementByPath("//0").toString());
        assertArrayEquals(new byte[] { 0, 5, 'h', 'e', 'l', 'l', 'o' }, save(doc));
    }

    /**
     * The short n counts the array items; each item is a 2-byte padded string that defaults to
     * "ab".
     */
    private static final String ARRAY = "<file><short id=\"n\" default=\"2\"/>"
            + "<array id=\"items\" lengthfield=\"n\"><string id=\"s\" format=\"padded\" length=\"2\" default=\"ab\"/></array>"
            + "</file>";

    @Test
    public void arrayReadsItsCountOfItems() throws Exception {
        byte[] data = { 0, 2, 'x', 'y', 'z', 'w' };
        FormatDocument doc = open(definition(ARRAY), data);
        ArrayField array = (ArrayField) doc.getElementByPath("//1");
        assertEquals(2, array.getCount());
        // The path is array (1), item 1, string 0, giving the second item, "zw".
        assertEquals("zw", doc.getElementByPath("//1/1/0").toString());
        assertEquals(1, ((ItemField) array.childAt(1)).index);
        assertArrayEquals(data, save(doc));
        // A document that is never loaded saves its defaults: n = 2 and two "ab" items.
        assertArrayEquals(new byte[] { 0, 2, 'a', 'b', 'a', 'b' }, save(newDocument(definition(ARRAY))));
    }

    @Test
    public void arrayItemsAreAddedAndDeletedWithTheCount() throws Exception {
        FormatDocument doc = open(definition(ARRAY), new byte[] { 0, 2, 'x', 'y', 'z', 'w' });
        ArrayField array = (ArrayField) doc.getElementByPath("//1");
        // The new item holds its default "ab"; items after it shift up by one index, and n becomes
        // 3.
        ItemField item = array.insertItem(1, new FieldAudience(array));
        assertSame(item, array.childAt(1));
        assertEquals(2, ((ItemField) array.childAt(2)).index);
        assertEquals("3", doc.getElementByPath("//0").toString());
        assertArrayEquals(new byte[] { 0, 3, 'x', 'y', 'a', 'b', 'z', 'w' }, save(doc));
        // Removing item 0 moves the inserted item to index 0 and sets n back to 2.
        array.removeItem(0, new FieldAudience(array));
        assertEquals(0, item.index);
        assertArrayEquals(new byte[] { 0, 2, 'a', 'b', 'z', 'w' }, save(doc));
    }

    @Test
    public void arrayWithoutLengthFieldReadsToTheEnd() throws Exception {
        byte[] data = { 'a', 'b', 'c', 'd', 'e', 'f' };
        FormatDocument doc = open(definition("<file><array id=\"all\"><string id=\"s\" format=\"padded\" length=\"2\"/></array></file>"), data);
        // With no length field, the 6 bytes are read as 6 / 2 = 3 items.
        assertEquals(3, ((ArrayField) doc.childAt(0)).getCount());
        assertArrayEquals(data, save(doc));
    }

    @Test
    public void typeReferenceSplicesInTheTypeMembers() throws Exception {
        byte[] data = { 0, 7, 0, 9 };
        FormatDocument doc = open(definition("<file><type id=\"pt\"><short id=\"x\" default=\"1\"/><short id=\"y\" default=\"2\"/></type>"
                + "<type-ref id=\"pt\"/></file>"), data);
        // The document shows three children; the short at index 2 reads 9, the last two bytes, and
        // the four bytes save back unchanged.
        assertEquals(3, doc.getChildCount());
        assertEquals("9", doc.getElementByPath("//2").toString());
        assertArrayEquals(data, save(doc));
    }

    @Test
    public void markChangedSetsAndClearsTheFlag() throws Exception {
        // The flag works on a document that was never loaded.
        FormatDocument doc = newDocument(definition());
        doc.markChanged(true);
        assertTrue(doc.isChanged());
        doc.markChanged(false);
        assertFalse(doc.isChanged());
    }

    @Test
    public void changeNotificationSkipsTheOriginator() throws Exception {
        FormatDocument doc = open(definition(), DATA);
        final Property name = doc.getElementByPath("//1");
        // A one-element array acts as a counter that the anonymous listener can change.
        final int[] calls = new int[1];
        ValueSink sink = new ValueSink() {
            public void accept(FieldAudience fields) {
                calls[0]++;
            }
        };
        name.addListener(sink);
        name.setValue("a", new FieldAudience(name));
        // The audience here includes the sink, so this change does not reach it and the count
        // stays at 1 from the first call.
        name.setValue("b", new FieldAudience(name, sink));
        assertEquals(1, calls[0]);
    }
}
