package unnamed;

/**
 * A byte offset in an ObservableBuffer. Positions keep their absolute offsets when the buffer
 * changes, and are ordered by offset.
 */
public abstract class Position implements Comparable {
    ObservableBuffer buffer;

    protected Position(ObservableBuffer buffer) {
        this.buffer = buffer;
    }

    public abstract long getPosition();

    /** The position the given distance away. */
    public abstract Position offset(long distance);

    public int compareTo(Object obj) {
        return Long.compare(getPosition(), ((Position) obj).getPosition());
    }
}
