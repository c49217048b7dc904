package unnamed;

/**
 * The handle a buffer hands out for an offset: it refers to the shared marker at that offset.
 */
public final class OffsetLocation extends Position {
    private final SharedPosition marker;

    OffsetLocation(ObservableBuffer buffer, SharedPosition marker) {
        super(buffer);
        this.marker = marker;
        marker.refCount++;
    }

    @Override
    public long getPosition() {
        return marker.getPosition();
    }

    @Override
    public Position offset(long distance) {
        return marker.offset(distance);
    }
}
