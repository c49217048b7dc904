package unnamed;

/**
 * Hands an update to its panel on the event dispatch thread.
 */
final class DeferredUpdate implements Runnable {
    private ElementPanel panel;
    private FieldAudience update;

    DeferredUpdate(ElementPanel panel, FieldAudience update) {
        this.panel = panel;
        this.update = update;
    }

    public final void run() {
        // A panel detached after the update was queued has no element any more and is skipped.
        Property element = panel.getElement();
        if (element != null) {
            panel.handleUpdate(element, update);
        }
    }
}
