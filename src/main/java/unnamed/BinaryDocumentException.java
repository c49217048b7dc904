package unnamed;

/**
 * A misuse of an ObservableBuffer, such as a span whose ends lie in two buffers.
 */
public final class BinaryDocumentException extends RuntimeException {
    public BinaryDocumentException(ObservableBuffer buffer, String message) {
        super(message);
    }
}
