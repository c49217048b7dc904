/*
 * Shows a modal registration dialog that collects an owner name and a license code and passes them
 * to Registration.registerOnline. The constructor picks the message from the LicenseInfo, stacks
 * four panels vertically and wires the buttons: Cancel goes through WindowClosingAction, and
 * Register calls actionPerformed, which validates the fields before registering. When the trial is
 * over, an ExitOnCloseListener is attached, and a successful registration removes it before hiding
 * the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public final class RegisterDialog extends JDialog implements ActionListener {

   private JLabel messageLabel;
   private JLabel hintLabel;
   private JTextField nameField;
   private JTextField licenseField;
   private JButton registerButton;
   private JButton cancelButton;
   private WindowListener closeListener;
   private ClipboardPopupHandler clickListener;


   public RegisterDialog(JFrame parent, LicenseInfo info) {
      super(parent);
      
      String message;
      // A null info or zero days left counts as expired. Only in that case is ExitOnCloseListener
      // added, and it is kept in closeListener so that a successful registration can detach it.
      if (info == null || info.getDaysRemaining() == 0) {
         message = "the 30-day trial has expired.";
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         closeListener = new ExitOnCloseListener();
         addWindowListener(closeListener);
      } else {
         // The day count is pluralised, so 1 gives "will stop working in 1 day" and 5 gives "in 5
         // days".
         int daysRemaining = info.getDaysRemaining();
         message = "will stop working in " + daysRemaining +
            " day" + ((daysRemaining == 1) ? "" : "s") +
            " unless you register.";
      }
      
      JPanel messagePanel = new JPanel();
      // Swing renders the text as HTML, giving a heading and an italic centred line.
      messageLabel = new JLabel("<html><h1>Register FileCarver</h1>" +
         "<center><i>FileCarver is shareware and " + message);
      messagePanel.add(messageLabel);
      
      JPanel labelWrapper = new JPanel();
      labelWrapper.setLayout(new BorderLayout());
      labelWrapper.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0)); //top, left, bottom, right
      labelWrapper.add(messagePanel, BorderLayout.WEST);
      
      JPanel hintPanel = new JPanel();
      hintLabel = new JLabel("<html><i>" +
         "For information on how to purchase FileCarver and obtain<br>" +
         "a valid license code, please consult the ReadMe file.");
      hintLabel.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createLineBorder(Color.DARK_GRAY),
         BorderFactory.createEmptyBorder(3, 5, 3, 5)));
      hintPanel.add(hintLabel);
      
      JPanel labels = new JPanel();
      labels.setLayout(new GridBagLayout());
      labels.setBorder(BorderFactory.createEmptyBorder(15, 5, 0, 10));
      
      nameField = new JTextField();
      licenseField = new JTextField();
      
      // The same constraints are reused for both columns.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(0, 15, 5, 5);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = GridBagConstraints.RELATIVE;   
      labels.add(createLabel("Owner Name:", nameField), constraints);
      labels.add(createLabel("License Code:", licenseField), constraints);
      
      // For the second column only the changed fields differ: it sits at x 1 with a narrower left
      // inset and takes all extra width. gridy RELATIVE puts each field below the previous one in
      // that column, so each field shares a row with its label.
      constraints.insets.left = 5;
      constraints.gridx = 1;
      constraints.weightx = 1;
      labels.add(nameField, constraints);
      labels.add(licenseField, constraints);
      
      JPanel buttons = new JPanel();
      buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 8));
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new WindowClosingAction(this));
      registerButton = new JButton("Register");
      registerButton.addActionListener(this);
      
      // Mnemonics are only set when not running on the Mac.
      if (System.getProperty("mrj.version") == null) {
         registerButton.setMnemonic(KeyEvent.VK_R); 
         cancelButton.setMnemonic(KeyEvent.VK_C);
      }
      
      buttons.add(cancelButton);
      buttons.add(registerButton);
      
      JPanel buttonsWrapper = new JPanel();
      buttonsWrapper.setLayout(new BorderLayout());
      buttonsWrapper.add(buttons, BorderLayout.EAST);
      
      getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
      
      getContentPane().add(labelWrapper);
      getContentPane().add(hintPanel);
      getContentPane().add(labels);
      getContentPane().add(buttonsWrapper);
      
      // One ClipboardPopupHandler serves both text fields.
      clickListener = new ClipboardPopupHandler(this);
      nameField.addMouseListener(clickListener);
      licenseField.addMouseListener(clickListener);
      
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      JRootPane rootPane = getRootPane();
      // Pressing Enter triggers Register through the default button.
      rootPane.setDefaultButton(registerButton);
      SwingUtils.bindCloseAction(this, rootPane);
      
      // Pressing ESC closes the window.
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      // Escape maps to the CLOSE action key, which must be present in the root pane's action map
      // for the key to have any effect.
      inputMap.put(keyStroke, "CLOSE");
      
      // Fix the width of the dialog.
      JPanel pane = (JPanel)getContentPane();
      Dimension preferredSize = pane.getPreferredSize();
      // Only the width is fixed at 500 pixels; the height keeps the packed preferred height.
      preferredSize.width = 500;
      pane.setPreferredSize(preferredSize);
      pack();
      
      setResizable(false);
      setModal(true);
      setLocationRelativeTo(null);
   }


   /**
    * Right-aligns the label and ties it to its field, so label and field line up in the grid and
    * assistive tools know the pairing.
    */
   private static JLabel createLabel(String text, JComponent component) {
      JLabel label = new JLabel(text);
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      label.setLabelFor(component);
      return label;
   }


   private void showError(String text) {
      JOptionPane.showMessageDialog(this, text, "", JOptionPane.WARNING_MESSAGE);
   }
   
   
   /**
    * The checks run in order and stop at the first failure: an empty name, then an empty code,
    * then the code's shape. The code must have 36 characters with hyphens at indexes 8, 13, 18 and
    * 23, which gives groups of 8, 4, 4, 4 and 12 characters.
    */
   public final void actionPerformed(ActionEvent e) {
      // Register button was clicked - ensure the fields aren't empty and make sense.
      
      if (nameField.getText().length() == 0) {
         showError("Please enter your name exactly as it\nappears in your registration email.");
         return;
      }
      
      // Validate the length and embedded '-'s on the license code.
      String code = licenseField.getText();
      if (licenseField.getText().length() == 0) {
         showError("Please enter your license code exactly as it\nappears in your registration email.");
         return;
      }
      if (!(code.length() == 36 && code.charAt(8) == '-' && code.charAt(13) == '-' && code.charAt(18) == '-' && code.charAt(23) == '-')) {
         showError("Invalid license code. Please enter it exactly as it\nappears in your registration email.");
         return;
      }

      // Register the owner name and license code; null means success.
      String result = Registration.registerOnline(nameField.getText(), code);
      // A null result means success; any other string is an error message, shown with a support
      // note. On success the exit listener is removed before the dialog is hidden, so a later
      // close of this dialog no longer reaches it.
      if (result == null) {
         JOptionPane.showMessageDialog(this, "You have successfully registered FileCarver.",
            "Thank You", JOptionPane.INFORMATION_MESSAGE);
         if (closeListener != null) removeWindowListener(closeListener);
         setVisible(false);
      } else {
         showError(result + "\n\n" +
            "If you believe you are receiving this message in error,\n" +
            "please contact Acme Labs for support.");
      }

   }
   
}
