package unnamed;

/**
 * A misuse of an ObservableBuffer, such as a span whose ends lie in two buffers.
 */
public final class BinaryDocumentException extends RuntimeException {
    final ObservableBuffer buffer;

    public BinaryDocumentException(ObservableBuffer buffer, String message) {
        super(message);
        this.buffer = buffer;
    }
}
