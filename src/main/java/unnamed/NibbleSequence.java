/*
 * Wraps a BinaryDataField as a CharSequence whose characters come from HexParser, high nibble then
 * low nibble of each byte. subSequence makes a new view over the same field, and toString() builds
 * the text one charAt at a time.
 */
package unnamed;

// Presents the bytes of a BinaryDataField as characters, two per byte.
final class NibbleSequence implements CharSequence {

    private BinaryDataField source;
    private int offset;
    /**
     * -1 means the view runs to the end of the source, so its length follows the source's current
     * size.
     */
    private int length;

    private NibbleSequence(BinaryDataField source, int offset, int length) {
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    NibbleSequence(BinaryDataField source) {
        this(source, 0, -1);
    }

    public final char charAt(int index) {
        int position;
        // Index plus offset selects byte position/2, even positions for the high nibble and odd
        // ones for the low: offset 1 and index 2 give byte 1, low nibble.
        if ((position = index + this.offset) >= 0 && position / 2 < this.source.getLength()) {
            byte value = this.source.byteAt(position / 2);
            if (position % 2 == 0) {
                return HexParser.highNibbleChar(value);
            }
            return HexParser.lowNibbleChar(value);
        } else {
            throw new IndexOutOfBoundsException("" + position);
        }
    }

    public final int length() {
        if (this.length == -1) {
            return 2 * this.source.getLength() - this.offset;
        } else {
            return this.length;
        }
    }

    public final CharSequence subSequence(int start, int end) {
        if (start >= 0 && end >= 0 && start <= end && end <= this.length()) {
            return new NibbleSequence(this.source, this.offset + start, end - start);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        int length = this.length();
        for (int index = 0; index < length; ++index) {
            builder.append(this.charAt(index));
        }
        return builder.toString();
    }

}
