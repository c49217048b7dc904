package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * An editable byte array. Every change is applied first and then sent to the observers as a
 * BufferChange.
 */
public final class ObservableBuffer extends Observable {
    int size;
    /** SharedPosition to its Long offset. */
    Map markers = new HashMap();

    private byte[] data;
    private final SharedPosition origin;

    public ObservableBuffer(int initialCapacity) {
        data = new byte[Math.max(initialCapacity, 16)];
        origin = new SharedPosition(this);
        origin.refCount++;
        markers.put(origin, Long.valueOf(0));
    }

    public OffsetLocation pointerAt(long offset) {
        return (OffsetLocation) origin.offset(offset);
    }

    public void insert(Position at, byte[] bytes) {
        int off = (int) Math.min(at.getPosition(), size);
        ensureCapacity(size + bytes.length);
        System.arraycopy(data, off, data, off + bytes.length, size - off);
        System.arraycopy(bytes, 0, data, off, bytes.length);
        size += bytes.length;
        changed(off, bytes.length, null, 1);
    }

    /** Inserts one byte. */
    public void insertByte(Position at, int value) {
        insert(at, new byte[] {(byte) value});
    }

    public void delete(Position at, int count) {
        int off = (int) at.getPosition();
        byte[] removed = new byte[count];
        System.arraycopy(data, off, removed, 0, count);
        System.arraycopy(data, off + count, data, off, size - off - count);
        size -= count;
        changed(off, count, removed, 2);
    }

    /** Overwrites len bytes in place. */
    public void writeRange(Position at, byte[] b, int off, int len) {
        int pos = (int) at.getPosition();
        ensureCapacity(pos + len);
        byte[] old = new byte[len];
        System.arraycopy(data, pos, old, 0, len);
        System.arraycopy(b, off, data, pos, len);
        size = Math.max(size, pos + len);
        changed(pos, len, old, 0);
    }

    /** Copies bytes from the position; returns the count, or -1 when the position is at or past the end. */
    public int read(Position at, byte[] dest) {
        long pos = at.getPosition();
        if (pos < 0 || pos >= size) {
            return -1;
        }
        int n = (int) Math.min(dest.length, size - pos);
        System.arraycopy(data, (int) pos, dest, 0, n);
        return n;
    }

    /** The unsigned byte at the position, or -1 past the end. */
    public int readByte(Position at) {
        long pos = at.getPosition();
        return pos < 0 || pos >= size ? -1 : data[(int) pos] & 0xff;
    }

    private void ensureCapacity(int n) {
        if (n > data.length) {
            byte[] bigger = new byte[Math.max(n, data.length * 2)];
            System.arraycopy(data, 0, bigger, 0, size);
            data = bigger;
        }
    }

    private void changed(int off, int len, byte[] old, int kind) {
        ByteSpan range = new ByteSpan(pointerAt(off), pointerAt(off + len - 1L));
        setChanged();
        notifyObservers(new BufferChange(this, this, range.start, range, old, kind));
    }
}
