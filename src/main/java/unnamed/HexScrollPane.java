package unnamed;

import javax.swing.JScrollPane;

/**
 * The scroll pane around a hex editor; its view supplies the policies.
 */
public final class HexScrollPane extends JScrollPane {

    public HexScrollPane(HexEditorView view, HexEditor editor) {
        super(editor);
    }
}
