package unnamed;

/**
 * Commits a text field's text after it lost focus.
 */
final class FocusLostTask implements Runnable {
    private TextFieldBinding binding;

    FocusLostTask(TextFieldBinding binding) {
        this.binding = binding;
    }

    public final void run() {
        binding.refreshText();
    }
}
