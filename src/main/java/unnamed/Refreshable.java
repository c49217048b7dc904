/*
 * A ValueSink that can also take a FieldAudience callback and can be told to refresh itself.
 */
package unnamed;

public interface Refreshable extends ValueSink {
    void handleCallback(FieldAudience event);

    void refresh();
}
