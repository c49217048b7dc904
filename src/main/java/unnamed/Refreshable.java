package unnamed;

public interface Refreshable extends ValueSink {
    void handleCallback(EditEvent event);

    void refresh();
}
