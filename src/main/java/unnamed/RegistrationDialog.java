/*
 * A modal dialog titled "Registration Details" that lists the licensee, product, version, user
 * count and issue date from LicenseInfo. Each item is a right-aligned label paired with its value
 * in a two-column grid. A Close button sits at the lower right and is also the root pane's default
 * button. The dialog is disposed on close and centred over its owner.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the details of the installed (non-trial) license.
 */
public final class RegistrationDialog extends JDialog {

    public RegistrationDialog(JFrame owner, LicenseInfo info) {
        super(owner, "Registration Details", true);

        // With zero rows and two columns, the grid adds a row for each addRow call, using 10-pixel
        // horizontal and 5-pixel vertical gaps.
        JPanel details = new JPanel(new GridLayout(0, 2, 10, 5));
        details.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        addRow(details, "Owner Name:", info.licensee);
        addRow(details, "Product:", info.product);
        addRow(details, "Version:", info.version);
        addRow(details, "Users:", String.valueOf(info.seats));
        // The issue date uses the default locale's date style.
        addRow(details, "Issued:", DateFormat.getDateInstance().format(info.issueDate));

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new WindowClosingAction(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);

        getContentPane().add(details, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter activates Close.
        getRootPane().setDefaultButton(closeButton);
        SwingUtils.bindCloseAction(this, getRootPane());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack() runs before setLocationRelativeTo so that the final size is known when the dialog
        // is centred.
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * The label must be added before its value so that each pair fills one grid row left to right.
     */
    private static void addRow(JPanel panel, String label, String value) {
        panel.add(new JLabel(label, JLabel.RIGHT));
        panel.add(new JLabel(value));
    }
}
