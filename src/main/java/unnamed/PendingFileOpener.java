/*
 * Timer callback that waits until the DefinitionList instance has entries. It then stops the timer
 * and, if the stored path names an existing file, asks the user to choose a format in an Open
 * dialog and opens the file with it. While the list is empty, it returns and tries again on the
 * next tick.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.KeyStroke;
import javax.swing.Timer;

final class PendingFileOpener implements ActionListener
{

	private Timer timer;
	private String filePath;

	PendingFileOpener(Timer timer1, String s)
	{
		timer = timer1;
		filePath = s;
	}

	public final synchronized void actionPerformed(ActionEvent actionevent)
	{
		DefinitionList definitionlist = DefinitionList.getInstance();
		if (definitionlist.isEmpty())
			return;
		// The timer is stopped before the file check, so a missing file ends the retries without
		// showing any dialog.
		timer.stop();
		String s = filePath;
		File file = new File(s);
		if (!file.exists())
			return;
		// The shortcut is O with the platform's menu modifier.
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		DialogCloseButton dialogclosebutton = new DialogCloseButton("Open", keystroke, KeyEvent.VK_O);
		FileEntry fileentry = DialogUtils.chooseFormat(dialogclosebutton, null, "Open File \"" + file.getName() + "\"");
		if (fileentry != null)
			DialogUtils.openWithDefinition(file, fileentry);
	}
}
