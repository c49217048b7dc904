/*
 * Keeps a flag definition's per-position Bit entries in an array that only the first setEntry call
 * creates; size always reports sixteen positions.
 */
package unnamed;

/**
 * The 16-bit flags definition: one Bit per position, null until set.
 */
public final class FlagSlots extends ShortType implements SlotTable {
    private Bit[] slots;

    @Override
    public final Class getValueClass() {
        return FlagElement.class;
    }

    @Override
    public final String getTypeName() {
        return "flag-short";
    }

    public final int size() {
        return 16;
    }

    public final Bit getEntry(int index) {
        if (index < 0 || index >= 16)
            throw new IndexOutOfBoundsException();
        // Before any setEntry there is no array, so every in-range index reads null.
        return slots == null ? null : slots[index];
    }

    public final void setEntry(int index, Bit bit) {
        if (slots == null)
            slots = new Bit[16];
        slots[index] = bit;
    }
}
