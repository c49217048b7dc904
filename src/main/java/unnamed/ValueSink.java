package unnamed;

/**
 * Receives a FieldAudience.
 */
public interface ValueSink
{
    /**
     * Called with the FieldAudience this sink is to receive.
     */
    void accept(FieldAudience fields);
}
