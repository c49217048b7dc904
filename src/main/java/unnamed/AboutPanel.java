/*
 * Shows a modal information dialog with the program name and the license state read from the
 * shared Registration.license: unregistered when null, the days left for a trial, or else the
 * licensee's name.
 */
package unnamed;

import javax.swing.JOptionPane;

/**
 * The About box: product, version and registration state.
 */
final class AboutPanel {
    private AboutPanel() {
    }

    static void show() {
        LicenseInfo license = Registration.license;
        String state;
        if (license == null) {
            state = "Unregistered";
        } else if (license.isTrial()) {
            int days = license.getDaysRemaining();
            // A count of 1 gives "1 day left"; any other count, 0 included, takes the plural, e.g.
            // "0 days left".
            state = "Trial version: " + days + " day" + ((days == 1) ? "" : "s") + " left";
        } else {
            state = "Registered to " + license.licensee;
        }
        JOptionPane.showMessageDialog(null, "<html><h2>FileCarver 1.5.3</h2>" + state,
            "About FileCarver", JOptionPane.INFORMATION_MESSAGE);
    }
}
