/*
 * Byte-typed property that exposes eight slots of Bit entries, with the array allocated on the
 * first setEntry.
 */
package unnamed;

public final class FlagByteProperty extends ByteType implements SlotTable {
    private Bit[] slots;

    @Override
    public final Class getValueClass() {
        return BitFlagElement.class;
    }

    @Override
    public final String getTypeName() {
        return "flag-byte";
    }

    public final int size() {
        return 8;
    }

    public final Bit getEntry(int index) {
        if (index < 0 || index >= 8)
            throw new IndexOutOfBoundsException();
        // Before any setEntry, every in-range index reads as null.
        if (slots == null)
            return null;
        return slots[index];
    }

    public final void setEntry(int index, Bit bit) {
        if (slots == null) {
            slots = new Bit[8];
        }
        // Unlike getEntry, an index outside 0..7 fails here only through the array bounds check.
        slots[index] = bit;
    }
}
