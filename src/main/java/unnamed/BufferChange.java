package unnamed;

import java.util.EventObject;

/**
 * A change of a byte buffer (kind 0 overwrite, 1 insert, 2 delete) with the changed range and, for
 * overwrites and deletes, the bytes that were there before. HexEditor also sends kind 2 for a
 * caret or selection move. The buffer and position arguments are not kept.
 */
public final class BufferChange extends EventObject {
    final ByteSpan range;
    final byte[] data;
    final int kind;

    public BufferChange(Object source, ObservableBuffer buffer, Position pos, ByteSpan range,
            byte[] data, int kind) {
        super(source);
        this.range = range;
        this.data = data;
        this.kind = kind;
    }
}
