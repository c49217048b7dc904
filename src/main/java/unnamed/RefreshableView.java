package unnamed;

/**
 * A view that its caret and model refresh.
 */
public interface RefreshableView {
    void refresh();
}
