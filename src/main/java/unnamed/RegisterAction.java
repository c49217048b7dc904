/*
 * Menu action whose label follows the registration state. getValue computes NAME on each call from
 * whether a non-trial license is present, and actionPerformed opens the details dialog or the
 * registration dialog to match.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class RegisterAction extends AbstractAction
{
    public RegisterAction() {
        if (System.getProperty("mrj.version") == null) {
            putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_R);
        }
    }
    
    private final static boolean isRegistered() {
        return Registration.license != null && !(Registration.license.isTrial());
    }
    
    @Override
    public final Object getValue(String key) {
        if (AbstractAction.NAME.equals(key)) {
            if (isRegistered()) {
                return "View Registration Details...";
            } else {
                return "Register FileCarver...";
            }
        } else {
            return super.getValue(key);
        }
    }
    
    public final void actionPerformed(ActionEvent ev) {
        if (isRegistered()) {
            new RegistrationDialog(new EditorWindow(""), Registration.license).setVisible(true);
        } else {
            new RegisterDialog(new EditorWindow(""), Registration.license).setVisible(true);
            // The state is checked again after the dialog's setVisible returns; if it is now
            // registered, listeners are told NAME changed so they fetch the new label.
            if (isRegistered()) {
                this.firePropertyChange(AbstractAction.NAME, "Register FileCarver...", "View Registration Details...");
            }
        }
    }
}
