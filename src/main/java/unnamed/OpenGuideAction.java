/*
 * Action that opens the HTML guide in the application directory through Platform.openFile, or
 * shows an error dialog when that file does not exist. Its mnemonic is set only when mrj.version
 * is unset.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class OpenGuideAction extends AbstractAction {
	public OpenGuideAction() {
		putValue("Name", "Open Guide to Defining File Types...");
		if (System.getProperty("mrj.version") == null) {
			putValue("MnemonicKey", new Integer(KeyEvent.VK_G));
		}
	}

	public final void actionPerformed(ActionEvent event) {
		File editorPropertiesFile =
				new File(Platform.getAppDirectory() + "/Guide to Defining File Types.html");
		if (editorPropertiesFile.exists()) {
			Platform.openFile(editorPropertiesFile);
		}
		else {
			JOptionPane.showMessageDialog(null, "Error: The file appears to be missing.", "", JOptionPane.ERROR_MESSAGE);
		}
	}
}
