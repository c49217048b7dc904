package unnamed;

/**
 * A field whose byte length is kept in a length field.
 */
public interface ArrayContainer {

    void addListener(ValueSink sink);

    boolean isActive();

    /** The length field, or null. */
    Property resolveLengthValue();

    int getByteLength();
}
