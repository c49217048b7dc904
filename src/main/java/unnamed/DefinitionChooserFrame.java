/*
 * Lists the loaded file format definitions in a single-selection list sorted by name, and opens an
 * existing file or creates a new one with the selected entry. One instance is built on first use
 * by getInstance, which fills the list before sizing the window. The Open and New buttons call
 * openFile and newFile. openFile asks for a file and hands it to openDefinitionFile, which loads a
 * document from the definition, asks for confirmation when the file size is outside the document's
 * limits, checks the file and creates the document window. Closing only hides the window, and
 * refreshDefinitions reloads the list while keeping the selection.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Window listing the file format definitions; files are opened or created
 * with the selected definition.
 */
public final class DefinitionChooserFrame extends EditorWindow implements ActionListener, Comparator {

	/**
	 * Shared frame, null until the first getInstance call builds it.
	 */
	private static DefinitionChooserFrame instance;

	/** returns the shared instance, creating and sizing it on first use. */
	public static DefinitionChooserFrame getInstance() {

		// The list is filled before the content pane is measured, so the preferred size takes the
		// definition names into account.
		if (instance == null) {
			instance = new DefinitionChooserFrame();
			instance.populateList(DefinitionList.getInstance());

			Dimension preferred = instance.getContentPane().getPreferredSize();
			// Clamps the content height to 280..400 and the width to 335..400; a preferred 500x250
			// becomes 400x280, while 350x300 is kept as it is.
			if (preferred.height > 400) {
				preferred.height = 400;
			} else if (preferred.height < 280) {
				preferred.height = 280;
			}
			if (preferred.width > 400) {
				preferred.width = 400;
			} else if (preferred.width < 335) {
				preferred.width = 335;
			}
			instance.getContentPane().setPreferredSize(preferred);
			instance.pack();
			SwingUtils.applyFixedSize(instance, new Dimension(300, 200));
			// Passing null to setLocationRelativeTo centers the window on the screen.
			instance.setLocationRelativeTo(null);
		}
		return instance;
	}

	/** instantiates the dialog and performs control layout initialization. */
	private DefinitionChooserFrame() {

		super("FileCarver");

		// This window holds no document, so export and save stay disabled, while new, open, exit
		// and close are enabled.
		exportAction().setEnabled(false);
		saveAction().setEnabled(false);
		saveAsAction().setEnabled(false);
		setActionsEnabled(true);
		WindowUtils.register(this);

		JPanel contentPane = (JPanel) getContentPane();
		contentPane.setLayout(new GridBagLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		openButton = new JButton("Open File...");
		openButton.setToolTipText("Open a file using the selected file format definition.");
		openButton.addActionListener(this);

		newButton = new JButton("New File...");
		newButton.setToolTipText("Create a new file using the selected file format definition.");
		newButton.addActionListener(this);

		// populateList and refreshDefinitions cast the model to DefaultListModel, so the list must
		// keep a model of that type.
		definitionList = new JList(new DefaultListModel());
		ListMouseHandler handler = new ListMouseHandler(this);
		definitionList.addMouseMotionListener(handler);
		definitionList.addMouseListener(handler);
		// The popup items share the same action objects as the File menu and the shortcut keys, so
		// enabling or disabling an action affects every place it is used.
		listPopupMenu = new JPopupMenu();
		listPopupMenu.add(new JMenuItem(newAction()));
		listPopupMenu.add(new JMenuItem(openAction()));

		definitionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		listScroll = new JScrollPane(definitionList);

		GridBagConstraints c = new GridBagConstraints();
		c.insets.right = 10;
		// gridy -1 is GridBagConstraints.RELATIVE, so each component goes directly below the
		// previous one; the list spans six rows of column 0 and takes all the extra width.
		c.gridy = -1;
		c.weightx = 1;
		c.gridheight = 6;
		c.fill = GridBagConstraints.BOTH;
		getContentPane().add(listScroll, c);

		c.insets.right = 0;
		// Buttons go in column 1, one row each, anchored to the bottom of their cells and with no
		// weight, so the list gets the extra space.
		c.gridx = 1;
		c.gridheight = 1;
		c.weighty = 0;
		c.weightx = 0;
		c.anchor = GridBagConstraints.SOUTH;

		// The About and Refresh buttons are created only when the mrj.version system property is
		// not set; otherwise their fields stay null.
		if (System.getProperty("mrj.version") == null) {
			// not using MRJ, so use refresh and about buttons
			aboutButton = new JButton("About...");
			aboutButton.setToolTipText("Show FileCarver and registration information.");
			aboutButton.addActionListener(this);

			refreshButton = new JButton("Refresh List");
			refreshButton.setToolTipText("Reload the list of file format definitions.");
			refreshButton.addActionListener(this);
			// New and Open get 4 pixels below them, and the separator gets 1 above and 5 below,
			// spacing the column apart.
			c.insets.bottom = 4;
			getContentPane().add(newButton, c);
			getContentPane().add(openButton, c);
			c.insets.top = 1;
			c.insets.bottom = 5;
			getContentPane().add(new JSeparator(), c);
			c.insets.top = 0;
			c.insets.bottom = 0;
			getContentPane().add(refreshButton, c);

			aboutButton.setMnemonic('A');
			refreshButton.setMnemonic('R');
			openButton.setMnemonic('O');
			newButton.setMnemonic('N');

			// The empty label takes all the extra height, pushing About to the bottom. Column 1
			// then holds six cells (New, Open, separator, Refresh, filler, About), matching the
			// list's gridheight of 6.
			c.weighty = 1;

			getContentPane().add(new JLabel(), c);
			c.weighty = 0;
			getContentPane().add(aboutButton, c);
		} else {
			// under MRJ only the new and open buttons are shown
			getContentPane().add(newButton, c);
			getContentPane().add(openButton, c);
			c.weighty = 1;
			getContentPane().add(new JLabel(), c);
		}
		KeyStroke accel = KeyStroke.getKeyStroke(
				KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
		);
		KeyStroke accel2 = KeyStroke.getKeyStroke(
				KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
		);
		// The shortcuts use the platform menu modifier and are bound with WHEN_IN_FOCUSED_WINDOW,
		// so they work wherever the focus is inside the window.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accel, "NEW_FILE");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accel2, "OPEN_FILE");
		getRootPane().getActionMap().put("NEW_FILE", newAction());
		getRootPane().getActionMap().put("OPEN_FILE", openAction());
	}

	/** performs menu creation for the given document window. */
	@Override
	protected final JMenuBar createMenuBar(EditorWindow window) {

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		// The File menu reuses the shared new, open, close and exit actions, so their enabled
		// state follows setActionsEnabled.
		fileMenu.add(new JMenuItem(newAction()));
		fileMenu.add(new JMenuItem(openAction()));
		fileMenu.add(new RecentFilesMenu());
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(closeAction()));
		fileMenu.addSeparator();
		fileMenu.add(new JMenuItem(exitAction()));
		menuBar.add(fileMenu);

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		populateMenu(helpMenu);
		helpMenu.addSeparator();
		helpMenu.add(new JMenuItem(aboutAction()));
		menuBar.add(helpMenu);
		return menuBar;
	}

	/** updates enabled state of generic menu actions. */
	private void setActionsEnabled(final boolean enabled) {

		newAction().setEnabled(enabled);
		openAction().setEnabled(enabled);
		exitAction().setEnabled(enabled);
		closeAction().setEnabled(enabled);
	}

	/**
	 * sets the visible state of the window, schedules a follow-up task when it is shown
	 * and refreshes the menu state.
	 */
	@Override
	public final void setVisible(final boolean enable) {

		super.setVisible(enable);
		if (enable) {
			// The follow-up task runs only after the current event has been handled. The
			// bring-all-to-front action is updated both on show and on hide.
			SwingUtilities.invokeLater(new ShowWindowTask(this));
		}
		WindowUtils.getBringAllToFrontAction().updateEnabled();
	}

	/**
	 * method populates the list included with the window with the specified list of definitions.
	 * <p>
	 * all previously existing file type definitions are removed first.
	 */
	private void populateList(final DefinitionList list) {

		Object element;
		DefaultListModel model = (DefaultListModel) definitionList.getModel();

		model.removeAllElements();
		// Sorts the passed list in place by name, so the DefinitionList and the model end up in
		// the same order.
		Collections.sort(list, this);
		for (int i = 0; i < list.size(); i++) {
			element = list.get(i);
			model.addElement(element);
		}

		// On an empty model JList ignores this index, leaving nothing selected.
		definitionList.setSelectedIndex(0);
	}

	JList definitionList;
	private JScrollPane listScroll;
	private JButton openButton, newButton, aboutButton, refreshButton;
	JPopupMenu listPopupMenu;

	public final void actionPerformed(ActionEvent e) {

		// Dispatches on the source's identity; when the About and Refresh buttons were not
		// created, no event source matches them.
		if (e.getSource() == openButton) {
			// the open button is just like choosing the open item from the file menu
			openFile();
		} else if (e.getSource() == newButton) {
			// new button is basically just like the new item from the file menu
			newFile();
		} else if (e.getSource() == aboutButton) {
			// just forward the event to the action bound to the about menu item.
			aboutAction().actionPerformed(e);
		} else if (e.getSource() == refreshButton) {
			// reload the definitions and refresh the list.
			refreshDefinitions();
		}
	}

	/** hides the window instead of closing it. */
	@Override
	public final boolean onClose() {
		// The frame is hidden, not disposed, so later getInstance calls return it with its list
		// intact.
		super.setVisible(false);
		WindowUtils.getBringAllToFrontAction().updateEnabled();
		WindowUtils.exitIfNoVisible();
		return true;
	}

	/**
	 * opens the file with the given definition, asking for confirmation first when its
	 * size is outside the limits of the format; returns an error message or null.
	 */
	public static Object openDefinitionFile(final Window owner, final FileEntry definition, final File file) {

		// Stays null on success, on a directory, or when the user cancels; otherwise it holds the
		// error text for the caller to show.
		Object result = null;
		if (file.isDirectory()) {
			JOptionPane.showMessageDialog(owner, "Opening directories is not supported.", "", JOptionPane.WARNING_MESSAGE);
		} else {
			boolean response = true;
			FormatDocument document = definition.loadOrNull();
			// loadOrNull gives null when the definition cannot build a document.
			if (document == null) {
				return "The file format definition \"" + definition + "\" could not be loaded.";
			}
			String message = null;
			// Size limits are checked only when the document has no input filter. With a minimum
			// of 16 and a 10-byte file, the "smaller" text is used. Each fragment starts with the
			// closing quote that follows the file name.
			if (document.getInputFilter() == null) {
				if (document.getMinimumLength() > file.length()) {
					message = "\" is smaller than the minimum\n";
				} else if (file.length() > document.getMaximumLength()) {
					message = "\" is larger than the maximum\n";
				}
			}
			if (message != null) {
				KeyStroke accel = KeyStroke.getKeyStroke(
						KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
				);
				DialogCloseButton open = new DialogCloseButton("Open", accel, KeyEvent.VK_O);
				accel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
				DialogCloseButton cancel = new DialogCloseButton("Cancel", accel, KeyEvent.VK_C);
				// Cancel, bound to Escape, is the initial value, so simply confirming the dialog
				// does not open the file.
				Object[] buttons = new Object[] { open, cancel };
				JDialog dialog;
				JOptionPane pane;

				pane = new JOptionPane(
				new StringBuilder().append("The file \"")
				.append(file.getName())
				.append(message)
				.append("size of the specified file format.\n\nAre you sure you want to attempt opening it?\n\n")
				.toString(), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, buttons, buttons[1]
				);

				dialog = pane.createDialog(owner, "");
				dialog.setVisible(true);
				dialog.dispose();

				// Only pressing Open counts as consent; closing the dialog any other way leaves a
				// value other than buttons[0].
				response = (pane.getValue() == buttons[0]);
			}
			// checkFile returns an error message or null, and the document window is created only
			// on null.
			if (response && (result =  DocumentWindow.checkFile(file, document)) == null) {
				DocumentWindow.createDocument(owner, definition, document, file);
			}
		}
		return result;
	}

	/**
	 * asks for a file and opens it with the selected definition.
	 */
	@Override
	public final void openFile() {

		FileEntry selected = (FileEntry) definitionList.getSelectedValue();
		if (selected == null) {
			JOptionPane.showMessageDialog(
					this, "You must first select a file type of the file you want to open!",
					"", JOptionPane.INFORMATION_MESSAGE
			);
			return;
		}

		// The new, open, close and exit actions are disabled while the chooser is showing and
		// enabled again afterwards, whether or not a file was picked; a null file means the user
		// cancelled.
		setActionsEnabled(false);
		File file = SwingUtils.chooseFile(this, "Open");
		setActionsEnabled(true);
		if (file == null) {
			return;
		}
		int index = definitionList.getSelectedIndex();
		File file2 = file;
		int index2 = index;
		DefinitionChooserFrame owner = this;
		File file1 = file2;
		index = index2;
		Window parent = owner;
		Object result = null;
		ListModel model = owner.definitionList.getModel();
		// The selected index is checked against the model size before it is used.
		if (index < 0 || index >= model.getSize()) {
			JOptionPane.showMessageDialog(owner,
			"Error: Invalid definition index passed to performOpenFile().",
			"", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// A wait cursor is shown during loading and opening, and the old cursor is restored before
		// any error is shown.
		owner.applyCursor(new Cursor(Cursor.WAIT_CURSOR));
		result = openDefinitionFile(parent, (FileEntry) model.getElementAt(index), file1);
		owner.restoreCursor();

		if (result != null) {
			JOptionPane.showMessageDialog(parent, result, "", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** creates a new document with the selected definition. */
	@Override
	public final void newFile() {

		DefinitionChooserFrame owner = this;
		FileEntry definition = (FileEntry) definitionList.getSelectedValue();

		if (definition == null) {
			JOptionPane.showMessageDialog(
					this, "You must first select a file type of the file you want to create!",
					"", JOptionPane.INFORMATION_MESSAGE
			);
		} else {
			FormatDocument document = definition.loadOrNull();
			if (document == null) {
				JOptionPane.showMessageDialog(this, "The file format definition \"" + definition + "\" could not be loaded.", "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Unlike openDefinitionFile, no file is passed and no size check is made.
			DocumentWindow.createDocument(this, definition, document, null);
		}
	}

	/**
	 * reloads all definitions and refills the list, keeping the previously selected
	 * definition selected when it is still present.
	 */
	@Override
	public final void refreshDefinitions() {
		try {
			// The selection is remembered by filePath, because the reload replaces the FileEntry
			// objects.
			FileEntry entry = (FileEntry) definitionList.getSelectedValue();

			String normalizedPath = entry != null ? entry.filePath : null;
			ArrayList definitions = FileCarver.loadDefinitions(this);

			// An empty reload keeps the current list and selection.
			if (definitions.size() == 0) {
				JOptionPane.showMessageDialog(this, "No file format definitions found. Reloading aborted.");
				return;
			}
			DefinitionList definitions2 = DefinitionList.getInstance();
			definitions2.clear();
			definitions2.addAll(definitions);
			((DefaultListModel) definitionList.getModel()).removeAllElements();
			// populateList selects index 0; then the loop selects the entry with the old path
			// instead. Loop indexes match list rows because the list was sorted in place, so an
			// entry moving from row 3 to row 5 is found at 5.
			populateList(definitions2);

			if (normalizedPath != null) {
				DefinitionList list = definitions2;
				for (int i = 0; i < list.size(); i++) {
					FileEntry f1 = (FileEntry) list.get(i);
					if (normalizedPath.equals(f1.filePath)) {
						definitionList.setSelectedIndex(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure during reloading is reported with its stack trace instead of being
			// thrown further.
			JOptionPane.showMessageDialog(this, "Error Reloading Definitions: " + e.toString() + "\n\n" + HexParser.stackTraceToString(e));
		}
	}

	/** sorts the definitions based on the definition name, case insensitive. */
	public final int compare(Object o1, Object o2) {

		final FileEntry d1 = (FileEntry) o1, d2 = (FileEntry) o2;
		// Both arguments must be FileEntry objects with non-null names. "abc" and "ABC" compare
		// equal, and since Collections.sort is stable they keep their loaded order.
		return d1.name.compareToIgnoreCase(d2.name);
	}
}
