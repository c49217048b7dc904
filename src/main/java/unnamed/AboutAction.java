/*
 * Menu action that opens the about panel, with the A mnemonic set only when the mrj.version system
 * property is unset.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AboutAction extends AbstractAction
{
    public AboutAction() {
        putValue(AbstractAction.NAME, "About FileCarver");
        if (System.getProperty("mrj.version") == null) {
            putValue(AbstractAction.MNEMONIC_KEY, new Integer('A'));
        }
    }
    public final void actionPerformed(ActionEvent ev) {
        AboutPanel.show();
    }
}
