/*
 * Holds raw bytes whose count is set by reload from getSize() and then stays fixed. Inserts,
 * deletes, hex text and find-and-replace all rebuild or change the array at that same length, and
 * each edit ends with setCallback to notify the audience. readFrom and writeTo move exactly that
 * many bytes. Searching sees two text columns over the same bytes, hex digits and ASCII
 * characters, and a replacement in either is turned into hex text for setValue.
 */
package unnamed;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;

/**
 * Raw bytes of a fixed length, shown and set as hex text. Inserts drop what runs past the end and
 * deletes refill the end with zeros, so the length never changes.
 */
public class BinaryDataField extends FormField implements Measurable {
    private byte[] data = new byte[0];

    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            FieldException {
        // Any old content is discarded; the new array is getSize() zero bytes.
        data = new byte[getSize()];
        super.reload();
    }

    /** The fixed byte length of the field. */
    public final long getLengthValue() {
        return getSize();
    }

    public final byte[] getBytesCopy() {
        return (byte[]) data.clone();
    }

    public final byte byteAt(int index) {
        return data[index];
    }

    public final void insertBytes(int offset, byte[] bytes, FieldAudience audience) {
        byte[] next = new byte[data.length];
        System.arraycopy(data, 0, next, 0, offset);
        // n caps the copy at the room left: inserting 5 bytes at offset 2 of a 4-byte field copies
        // only 2.
        int n = Math.min(bytes.length, next.length - offset);
        System.arraycopy(bytes, 0, next, offset, n);
        // The tail shifts right by n and whatever runs past the end is dropped: inserting X at 1
        // in A B C D gives A X B C.
        System.arraycopy(data, offset, next, offset + n, next.length - offset - n);
        data = next;
        setCallback(audience);
    }

    public final void deleteBytes(int offset, int count, FieldAudience audience) {
        byte[] next = new byte[data.length];
        System.arraycopy(data, 0, next, 0, offset);
        // The tail shifts left and the end stays zero: deleting 1 at 1 from A B C D gives A C D 0.
        // offset + count must not exceed the length, or arraycopy throws.
        System.arraycopy(data, offset + count, next, offset, data.length - offset - count);
        data = next;
        setCallback(audience);
    }

    public final void setByte(int offset, byte value, FieldAudience audience) {
        data[offset] = value;
        setCallback(audience);
    }

    public final CharSequence getHexSequence() {
        return new NibbleSequence(this);
    }

    public final CharSequence getAsciiSequence() {
        return new ByteSequenceView(this);
    }

    /**
     * Hex text fills the field from the start; missing bytes become zeros.
     */
    public void setValue(String text, FieldAudience audience) {
        audience.addAudience(this);
        if (text != null) {
            byte[] bytes = HexParser.parseHexBytes(text);
            byte[] next = new byte[data.length];
            // Extra bytes are dropped and missing ones stay zero: "ABCD" in a 4-byte field gives
            // AB CD 00 00.
            System.arraycopy(bytes, 0, next, 0, Math.min(bytes.length, next.length));
            data = next;
        }
        setCallback(audience);
    }

    public boolean isValid(String text) {
        // Requires an even number of hex digits, at most two per byte; the empty string passes and
        // clears the field to zeros.
        return text.length() % 2 == 0 && text.length() <= 2 * data.length
                && text.matches("[0-9a-fA-F]*");
    }

    @Override
    public String toString() {
        return HexParser.toHexString(data);
    }

    public final int readFrom(DataInputStream in) throws IOException {
        // Fills the array that reload sized, so the field always consumes exactly its fixed
        // length.
        HexParser.readFully(in, data);
        setCallback(new FieldAudience(this));
        return data.length;
    }

    public final int writeTo(DataOutputStream out) throws IOException {
        out.write(data);
        return data.length;
    }

    public final int getLength() {
        return data.length;
    }

    @Override
    public ElementPanel createComponent(DocumentWindow owner) {
        return new HexEditorView(owner, this);
    }

    @Override
    public Property copy() {
        BinaryDataField copy = (BinaryDataField) super.copy();
        // The copy gets its own array, so later edits to either field do not show in the other.
        copy.data = (byte[]) data.clone();
        return copy;
    }

    /** Column 0 is the hex text, column 1 the ASCII text. */
    public final int getSearchColumnCount() {
        return 2;
    }

    private CharSequence column(int column) {
        return column == 0 ? getHexSequence() : getAsciiSequence();
    }

    public final boolean containsMatch(FindMatcher matcher) {
        return matcher.matches(getHexSequence()) || matcher.matches(getAsciiSequence());
    }

    public final int nextMatch(int column, FindMatcher matcher, int offset) {
        Point m = matcher.matchAfter(column(column), offset);
        return m == null ? -1 : m.x;
    }

    /**
     * Replaces the match at offset; ASCII text is replaced by the bytes of the new text.
     */
    public final boolean replaceMatch(int column, FindMatcher matcher, int offset, String text) {
        Point m = matcher.matchAt(column(column), offset);
        if (m != null) {
            // An ASCII position counts bytes while hex has two digits per byte, so ASCII positions
            // are doubled: ASCII position 3 is hex position 6.
            int scale = column == 0 ? 1 : 2;
            String hex = column == 0 ? text
                    : HexParser.toHexString(text.getBytes(StandardCharsets.ISO_8859_1));
            String newValue = HexParser.replaceRange(toString(), m.x * scale, m.y * scale, hex);
            // A result that fails isValid, such as one longer than the field, is not applied; the
            // bytes stay as they were and false is returned.
            if (isValid(newValue)) {
                setValue(newValue, new FieldAudience(this));
                return true;
            }
        }
        return false;
    }
}
