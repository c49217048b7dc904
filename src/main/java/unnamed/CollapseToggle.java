package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The button of a "window" group: it opens the group's body in a window of its own, which closes
 * again when the button leaves the form.
 */
final class CollapseToggle extends JButton implements ActionListener, AncestorListener {
    DialogHolder dialogHolder;
    JPanel body;
    SectionPanel owner;

    CollapseToggle(SectionPanel owner, FieldGroup group, JPanel body) {
        super(group.getLabel());
        this.owner = owner;
        this.body = body;
        addActionListener(this);
        addAncestorListener(this);
    }

    public final void actionPerformed(ActionEvent e) {
        if (dialogHolder == null) {
            dialogHolder = new DialogHolder(owner, body, getText());
        }
        dialogHolder.showPopup();
    }

    public final void ancestorAdded(AncestorEvent e) {
    }

    public final void ancestorRemoved(AncestorEvent e) {
        if (dialogHolder != null && dialogHolder.isVisible()) {
            dialogHolder.hidePopup();
        }
    }

    public final void ancestorMoved(AncestorEvent e) {
    }
}
