package unnamed;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Holds the window of a "window" group. The window is a DelegatingDialog, which shares the
 * document window's menus and actions through innerPanel's owner.
 */
final class DialogHolder {
    ElementPanel innerPanel;
    private JPanel body;
    private String title;
    private DelegatingDialog dialog;

    DialogHolder(ElementPanel innerPanel, JPanel body, String title) {
        this.innerPanel = innerPanel;
        this.body = body;
        this.title = title;
    }

    boolean isVisible() {
        return dialog != null && dialog.isVisible();
    }

    void showPopup() {
        // A closed window is disposed and left the window list, so a new one is made.
        if (dialog == null || !dialog.isDisplayable()) {
            dialog = new DelegatingDialog(this, title);
            dialog.getContentPane().add(new JScrollPane(body));
            dialog.pack();
            dialog.setLocationRelativeTo(innerPanel);
            WindowUtils.register(dialog);
        }
        dialog.setVisible(true);
        dialog.toFront();
    }

    void hidePopup() {
        dialog.onClose();
    }
}
