/*
 * Checks each field type by reading bytes into a field, comparing its text and saving the same
 * bytes back, then checks the value rules: ranges, hex parsing, rounding, signs and refusals. A
 * definition is parsed from an XML snippet, a document is created from it, loaded from a temp file
 * and finished, and save() writes it to another temp file and returns the bytes. roundTrip
 * combines these steps for one-field formats. The set() helper changes a value through a
 * FieldAudience, after which tests inspect the text or the saved bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per field type (bytes read -> text -> bytes written), then the rules of the value
 * classes. Definitions are read from XML as the program reads them.
 */
public class FieldTypesTest {

    /**
     * Each test gets a fresh directory for its XML and data files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Wraps the fields in a file element written as UTF-8 and fails with the error map's contents
     * if parsing reports anything.
     */
    private FileEntry definition(String fields) throws IOException {
        File file = tmp.newFile();
        Files.write(file.toPath(), ("<file name=\"t\">" + fields + "</file>").getBytes("UTF-8"));
        HashMap errors = new HashMap();
        FileEntry entry = new XmlFileReader().parseFile(file, errors);
        assertTrue(errors.toString(), errors.isEmpty());
        return entry;
    }

    /**
     * The steps run in order: create the document, load the file, then finish. A document made
     * from defaults skips the load and calls only finish.
     */
    private FormatDocument open(String fields, int... bytes) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes(bytes));
        FormatDocument doc = (FormatDocument) definition(fields).createComponent();
        doc.loadFile(file);
        doc.finish();
        return doc;
    }

    /**
     * Saves to a new temp file and returns what is actually on disk.
     */
    private byte[] save(FormatDocument doc) throws IOException {
        File file = tmp.newFile();
        doc.saveFile(file);
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Keeps the low 8 bits of each value, so 0xff and -1 both give the byte -1, and 'a' gives 97.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Opens a one-field file, checks the text, and checks that saving writes the same bytes. */
    private Property roundTrip(String field, String text, int... data) throws Exception {
        // The last child is taken; in the one-field formats used here it is the only field.
        FormatDocument doc = open(field, data);
        Property p = doc.childAt(doc.getChildCount() - 1);
        assertEquals(text, p.toString());
        assertArrayEquals(bytes(data), save(doc));
        return p;
    }

    /**
     * Applies text as an edit would, through a FieldAudience on the field itself.
     */
    private static void set(Property p, String text) {
        p.setValue(text, new FieldAudience(p));
    }

    // ---- one test per field type ----

    @Test
    public void terminatedString() throws Exception {
        // The zero byte ends the text and is written back after it.
        roundTrip("<string id=\"s\"/>", "abc", 'a', 'b', 'c', 0);
    }

    @Test
    public void fixedTerminatedString() throws Exception {
        // With a length of 6 the text stops at the first zero, and the remaining zero bytes are
        // kept on save.
        roundTrip("<string id=\"s\" length=\"6\"/>", "ab", 'a', 'b', 0, 0, 0, 0);
    }

    @Test
    public void paddedString() throws Exception {
        // The trailing spaces fill the five bytes and are not part of the text.
        roundTrip("<string id=\"s\" format=\"padded\" length=\"5\"/>", "ab", 'a', 'b', ' ', ' ', ' ');
    }

    @Test
    public void leftPaddedString() throws Exception {
        // Leading '0' pad characters are stripped from "00ab", leaving "ab".
        roundTrip("<string id=\"s\" format=\"left-padded\" padchar=\"0\" length=\"4\"/>", "ab", '0', '0', 'a', 'b');
    }

    @Test
    public void lengthSpecifiedStringFollowsItsLengthField() throws Exception {
        // The byte field len gives the string's length, 3. Setting "hello" changes len to 5 and
        // writes five characters.
        FormatDocument doc = open("<byte id=\"len\"/><string id=\"s\" format=\"length-specified\" lengthfield=\"len\"/>",
                3, 'a', 'b', 'c');
        Property s = doc.childAt(1);
        assertEquals("abc", s.toString());
        assertArrayEquals(bytes(3, 'a', 'b', 'c'), save(doc));
        set(s, "hello");
        assertEquals("5", doc.childAt(0).toString());
        assertArrayEquals(bytes(5, 'h', 'e', 'l', 'l', 'o'), save(doc));
    }

    @Test
    public void lengthPrefixedStringKeepsItsPrefix() throws Exception {
        // getLength counts one prefix byte plus three characters, 4. Setting "hi" writes the
        // prefix 2 and then the two characters.
        Property s = roundTrip("<string id=\"s\" format=\"length-specified\" length=\"-2\"/>", "abc", 3, 'a', 'b', 'c');
        assertEquals(4, s.getLength());
        set(s, "hi");
        assertArrayEquals(bytes(2, 'h', 'i'), save((FormatDocument) s.getOptions()));
    }

    @Test
    public void stringInCharset() throws Exception {
        // 0xc3 0xa9 is the UTF-8 encoding of é, followed by the zero terminator.
        roundTrip("<string id=\"s\" encoding=\"UTF-8\"/>", "\u00e9", 0xc3, 0xa9, 0);
    }

    @Test
    public void signedByte() throws Exception {
        // 0xff read as a signed byte is -1.
        roundTrip("<byte id=\"b\"/>", "-1", 0xff);
    }

    @Test
    public void byteInHexDisplay() throws Exception {
        // The text stays decimal (-2), while getText shows the hex display form "$fe".
        RangedNumberValue b = (RangedNumberValue) roundTrip("<byte id=\"b\" display=\"hex\"/>", "-2", 0xfe);
        assertEquals("$fe", b.getText());
    }

    @Test
    public void unsignedByte() throws Exception {
        roundTrip("<unsigned-byte id=\"b\"/>", "255", 0xff);
    }

    @Test
    public void shortInBothByteOrders() throws Exception {
        // Bytes 01 02 read big-endian give 0x0102 = 258 and read little-endian give 0x0201 = 513.
        roundTrip("<short id=\"s\"/>", "258", 1, 2);
        roundTrip("<short id=\"s\" format=\"little-endian\"/>", "513", 1, 2);
    }

    @Test
    public void unsignedShort() throws Exception {
        // 0xfffe is 65534 whether the bytes are stored ff fe or fe ff.
        roundTrip("<unsigned-short id=\"s\"/>", "65534", 0xff, 0xfe);
        roundTrip("<unsigned-short id=\"s\" format=\"little-endian\"/>", "65534", 0xfe, 0xff);
    }

    @Test
    public void sixteenFlags() throws Exception {
        // 00 05 sets bits 0 and 2, value 5; setting bit 1 as well makes 7, saved as 00 07.
        FlagElement f = (FlagElement) roundTrip(
                "<flag-short id=\"f\"><bit position=\"0\" name=\"a\"/><bit position=\"2\" name=\"c\"/></flag-short>",
                "5", 0, 5);
        assertTrue(f.getFlag(0));
        assertFalse(f.getFlag(1));
        assertTrue(f.getFlag(2));
        f.setFlag(1, true, new FieldAudience(f));
        assertArrayEquals(bytes(0, 7), save((FormatDocument) f.getOptions()));
        assertTrue(f.labelFor(0).contains("<bit"));
    }

    @Test
    public void longInBothByteOrders() throws Exception {
        // getHexValue writes the value as 16 hex digits.
        LongField l = (LongField) roundTrip("<long id=\"l\"/>", "1", 0, 0, 0, 0, 0, 0, 0, 1);
        assertEquals("0000000000000001", l.getHexValue());
        roundTrip("<long id=\"l\" format=\"little-endian\"/>", "1", 1, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void unsignedLong() throws Exception {
        // Eight 0xff bytes read unsigned are 2^64 - 1.
        roundTrip("<unsigned-long id=\"l\"/>", "18446744073709551615",
                0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff);
    }

    @Test
    public void floatInBothByteOrders() throws Exception {
        // 0x3f800000 is 1.0 in IEEE 754 single precision, shown here in both byte orders.
        roundTrip("<float id=\"f\"/>", "1.0", 0x3f, 0x80, 0, 0);
        roundTrip("<float id=\"f\" format=\"little-endian\"/>", "1.0", 0, 0, 0x80, 0x3f);
    }

    @Test
    public void doubleInBothByteOrders() throws Exception {
        // 0x3ff0000000000000 is 1.0 in double precision.
        roundTrip("<double id=\"d\"/>", "1.0", 0x3f, 0xf0, 0, 0, 0, 0, 0, 0);
        roundTrip("<double id=\"d\" format=\"little-endian\"/>", "1.0", 0, 0, 0, 0, 0, 0, 0xf0, 0x3f);
    }

    @Test
    public void fixedDecimal() throws Exception {
        // Two bytes of whole part and two of fraction: 0x0001 + 0x8000/65536 = 1.5.
        roundTrip("<fixed id=\"x\"/>", "1.5", 0, 1, 0x80, 0);
    }

    @Test
    public void fourCharCode() throws Exception {
        // Four ASCII characters map byte for byte, both when read and when set.
        Property c = roundTrip("<four-char-code id=\"c\"/>", "TEXT", 'T', 'E', 'X', 'T');
        set(c, "ABCD");
        assertArrayEquals(bytes('A', 'B', 'C', 'D'), save((FormatDocument) c.getOptions()));
    }

    @Test
    public void zonedDecimal() throws Exception {
        // Each byte's low nibble is a digit, 1 2 3, and scale 1 puts one digit after the point:
        // 12.3.
        roundTrip("<zoned-decimal id=\"z\" length=\"3\" scale=\"1\"/>", "12.3", 0xf1, 0xf2, 0xf3);
    }

    @Test
    public void packedDecimal() throws Exception {
        // Nibbles 0 0 1 2 5 give digits 00125, the last nibble 0xc is the sign, and scale 2 gives
        // 1.25.
        roundTrip("<packed-decimal id=\"p\" length=\"3\" scale=\"2\"/>", "1.25", 0, 0x12, 0x5c);
    }

    @Test
    public void dateTimeAndColourTakeNoBytes() throws Exception {
        // These fields take their values from their defaults and add nothing to the saved file, so
        // it has zero bytes.
        FormatDocument doc = open("<date id=\"d\" default=\"[d=5,m=3,y=2020]\"/>"
                + "<time id=\"t\" default=\"[s=5,m=4,h=3]\"/>"
                + "<color id=\"c\" default=\"[r=1,g=2,b=3]\"/>");
        assertEquals("[d=5,m=3,y=2020]", doc.childAt(0).toString());
        assertEquals("[s=5,m=4,h=3]", doc.childAt(1).toString());
        assertEquals("[r=1,g=2,b=3]", doc.childAt(2).toString());
        assertEquals(0, save(doc).length);
    }

    @Test
    public void eightFlags() throws Exception {
        // Byte 5 has bits 0 and 2 set; clearing bit 0 leaves 4.
        BitFlagElement f = (BitFlagElement) roundTrip(
                "<flag-byte id=\"f\"><bit position=\"0\" name=\"a\"/><bit position=\"2\" name=\"c\"/></flag-byte>",
                "5", 5);
        assertTrue(f.getFlag(2));
        f.setFlag(0, false, new FieldAudience(f));
        assertArrayEquals(bytes(4), save((FormatDocument) f.getOptions()));
        assertTrue(f.toXml().contains("<bit"));
    }

    @Test
    public void sixtyFourFlags() throws Exception {
        // Bits 63 and 0 are set, which as a signed long is -2^63 + 1 = -9223372036854775807;
        // clearing bit 63 leaves 1.
        LongFlagElement f = (LongFlagElement) roundTrip(
                "<flag-long id=\"f\"><bit position=\"0\" name=\"a\"/><bit position=\"63\" name=\"z\"/></flag-long>",
                "-9223372036854775807", 0x80, 0, 0, 0, 0, 0, 0, 1);
        assertTrue(f.getFlag(63));
        assertTrue(f.getFlag(0));
        assertFalse(f.getFlag(1));
        f.setFlag(63, false, new FieldAudience(f));
        assertEquals("1", f.toString());
    }

    @Test
    public void rawBytesKeepTheirLength() throws Exception {
        // The field stays four bytes long. Inserting 0x11 at index 1 pushes ef off the end (de 11
        // ad be), and deleting index 0 shifts left and fills the end with 00.
        BinaryDataField r = (BinaryDataField) roundTrip("<binary id=\"r\" length=\"4\"/>", "deadbeef",
                0xde, 0xad, 0xbe, 0xef);
        r.insertBytes(1, bytes(0x11), new FieldAudience(r));
        assertEquals("de11adbe", r.toString());
        r.deleteBytes(0, 1, new FieldAudience(r));
        assertEquals("11adbe00", r.toString());
        assertArrayEquals(bytes(0x11, 0xad, 0xbe, 0), save((FormatDocument) r.getOptions()));
    }

    @Test
    public void paddedBlockKeepsItsPadding() throws Exception {
        // The block is four bytes long but its only field is one byte; the three bytes after it
        // are kept when the byte changes to 9.
        FormatDocument doc = open("<block id=\"k\" length=\"4\"><byte id=\"b\"/></block>", 7, 0xaa, 0xbb, 0xcc);
        Property b = ((FieldGroup) doc.childAt(0)).childAt(0);
        assertEquals("7", b.toString());
        set(b, "9");
        assertArrayEquals(bytes(9, 0xaa, 0xbb, 0xcc), save(doc));
    }

    @Test
    public void newDocumentOfDefaultsReadsBack() throws Exception {
        // One default per type is given, including an unsigned maximum, a negative zoned value and
        // a prefixed string. The document is built from defaults alone, saved, and its bytes
        // reopened; both documents must show the same texts.
        String fields = "<byte id=\"a\" default=\"5\"/><short id=\"b\" format=\"little-endian\" default=\"-3\"/>"
                + "<unsigned-long id=\"c\" default=\"18446744073709551615\"/><double id=\"d\" default=\"0.25\"/>"
                + "<fixed id=\"e\" default=\"1.5\"/><zoned-decimal id=\"f\" length=\"3\" scale=\"1\" default=\"-1.5\"/>"
                + "<packed-decimal id=\"g\" length=\"2\" scale=\"1\" default=\"12.3\"/><string id=\"h\" default=\"hi\"/>"
                + "<string id=\"i\" format=\"length-specified\" length=\"-2\" default=\"pre\"/>"
                + "<binary id=\"j\" length=\"2\" default=\"abcd\"/><four-char-code id=\"k\" default=\"ABCD\"/>";
        String[] texts = { "5", "-3", "18446744073709551615", "0.25", "1.5", "-1.5", "12.3", "hi", "pre", "abcd", "ABCD" };
        FormatDocument doc = (FormatDocument) definition(fields).createComponent();
        doc.finish();
        byte[] saved = save(doc);
        int[] data = new int[saved.length];
        for (int i = 0; i < saved.length; i++) {
            // Bytes widen with their sign here, but bytes() keeps only the low 8 bits, so the
            // reopened file is identical.
            data[i] = saved[i];
        }
        FormatDocument again = open(fields, data);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], doc.childAt(i).toString());
            assertEquals(texts[i], again.childAt(i).toString());
        }
    }

    // ---- rules ----

    @Test
    public void numbersAreClampedAndOutOfRangeTextIsRefused() throws Exception {
        // Text outside -5..10 or not a number is invalid, but setting 50 directly clamps the value
        // to the maximum, 10.
        Property b = roundTrip("<byte id=\"b\" min=\"-5\" max=\"10\"/>", "3", 3);
        assertTrue(b.isValid("10"));
        assertFalse(b.isValid("11"));
        assertFalse(b.isValid("-6"));
        assertFalse(b.isValid("ten"));
        set(b, "50");
        assertEquals("10", b.toString());
    }

    @Test
    public void unsignedBoundsAcceptTheWholeRange() throws Exception {
        Property b = roundTrip("<unsigned-byte id=\"b\"/>", "0", 0);
        assertTrue(b.isValid("255"));
        assertFalse(b.isValid("256"));
        Property s = roundTrip("<unsigned-short id=\"s\"/>", "0", 0, 0);
        // parse accepts a 0x prefix and returns decimal text.
        assertEquals("65535", s.parse("0xffff"));
        Property l = roundTrip("<unsigned-long id=\"l\"/>", "0", 0, 0, 0, 0, 0, 0, 0, 0);
        assertTrue(l.isValid("18446744073709551615"));
        // 2^64 - 1 is the largest valid value; 2^64 is one too many.
        assertFalse(l.isValid("18446744073709551616"));
    }

    @Test
    public void shortListOptionsWithinBoundsLoad() throws Exception {
        // 01 2c is 300. The option 0xffff loads for a signed short because it parses as -1.
        Property s = roundTrip("<short id=\"s\" display=\"list\" default=\"1\">"
                + "<option value=\"1\"/><option value=\"300\"/><option value=\"0xffff\"/></short>", "300", 1, 44);
        assertEquals("-1", s.parse("0xffff"));
    }

    @Test
    public void optionsOutsideTheBoundsAreRejected() throws Exception {
        // An option of 20 above the maximum of 10 must make createComponent throw
        // IllegalArgumentException for each of the three types; fail runs only if it returns.
        for (String type : new String[] { "byte", "short", "long" }) {
            FileEntry entry = definition("<" + type + " id=\"n\" display=\"list\" max=\"10\" default=\"1\">"
                    + "<option value=\"1\"/><option value=\"20\"/></" + type + ">");
            try {
                entry.createComponent();
                fail(type + " option above the maximum was accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void hexTextAndByteOrder() throws Exception {
        // fe ff little-endian is 0xfffe = -2. getHexValue gives the value's digits, not the stored
        // byte order, and 0x0102 is saved as 02 01.
        ShortField s = (ShortField) roundTrip("<short id=\"s\" format=\"little-endian\"/>", "-2", 0xfe, 0xff);
        assertEquals("fffe", s.getHexValue());
        assertEquals("16", s.parse("0x10"));
        set(s, "0x0102");
        assertArrayEquals(bytes(2, 1), save((FormatDocument) s.getOptions()));
    }

    @Test
    public void fixedDecimalRoundsNegativeValuesToTheNearest() throws Exception {
        // -1.000001 rounds to the nearest 1/65536 step, -1.0, saved as ff ff 00 00. 40000 is
        // invalid because it does not fit the signed two-byte whole part.
        Property x = roundTrip("<fixed id=\"x\"/>", "0.0", 0, 0, 0, 0);
        set(x, "-1.000001");
        assertArrayEquals(bytes(0xff, 0xff, 0, 0), save((FormatDocument) x.getOptions()));
        assertFalse(x.isValid("40000"));
        assertTrue(x.isValid("-1.5"));
    }

    @Test
    public void zonedSetValueClearsOldSignAndFraction() throws Exception {
        // After -4 and then 7, the text is 7.0 and the bytes are f0 f7 f0: no sign or fraction
        // digit is left from earlier values.
        Property z = roundTrip("<zoned-decimal id=\"z\" length=\"3\" scale=\"1\"/>", "12.3", 0xf1, 0xf2, 0xf3);
        set(z, "-4");
        assertEquals("-4.0", z.toString());
        set(z, "7");
        assertEquals("7.0", z.toString());
        assertArrayEquals(bytes(0xf0, 0xf7, 0xf0), save((FormatDocument) z.getOptions()));
    }

    @Test
    public void packedSetValueClearsOldSignAndFraction() throws Exception {
        // A negative value takes sign nibble 0xd (00 12 5d). Setting 3 then writes 00 30 0c, with
        // a positive sign and two zero decimals.
        Property p = roundTrip("<packed-decimal id=\"p\" length=\"3\" scale=\"2\"/>", "1.25", 0, 0x12, 0x5c);
        set(p, "-1.25");
        assertArrayEquals(bytes(0, 0x12, 0x5d), save((FormatDocument) p.getOptions()));
        set(p, "3");
        assertEquals("3.00", p.toString());
        assertArrayEquals(bytes(0, 0x30, 0x0c), save((FormatDocument) p.getOptions()));
    }

    @Test
    public void timeTextIsValid() throws Exception {
        // Time text must use the s, m and h keys; date keys are refused.
        FormatDocument doc = open("<time id=\"t\"/>");
        Property t = doc.childAt(0);
        assertTrue(t.isValid("[s=1,m=2,h=3]"));
        assertFalse(t.isValid("[d=1,m=2,y=3]"));
    }

    @Test
    public void tooLongTextIsRefusedAndTheValueStays() throws Exception {
        // Six characters do not fit in five bytes; isValid only checks the text, so the value
        // stays "ab".
        Property s = roundTrip("<string id=\"s\" format=\"padded\" length=\"5\"/>", "ab", 'a', 'b', ' ', ' ', ' ');
        assertFalse(s.isValid("abcdef"));
        assertTrue(s.isValid("abcde"));
        assertEquals("ab", s.toString());
    }

    @Test
    public void floatNullIsNaNAndJsonRoundTrips() throws Exception {
        // The text "null" sets the float to NaN, which is written back to JSON as null.
        Property f = roundTrip("<float id=\"f\"/>", "1.0", 0x3f, 0x80, 0, 0);
        set(f, "null");
        assertEquals("NaN", f.toString());
        assertEquals("null", ((FormField) f).toJsonValue());
        Property c = open("<color id=\"c\" default=\"[r=1,g=2,b=3]\"/><color id=\"d\"/>").childAt(1);
        // setValueChecked also takes a JSON object with red, green and blue, and the field shows
        // it in its bracket form.
        c.setValueChecked("{\"red\":1,\"green\":2,\"blue\":3}", new FieldAudience(c));
        assertEquals("[r=1,g=2,b=3]", c.toString());
    }
}
