/*
 * Static helpers for Swing and AWT windows, text fields and file dialogs. The open and save
 * choosers keep one dialog per caller key in weak maps, so a caller that passes the same key gets
 * the same dialog again. An entry is dropped once its key is no longer reachable. useSwingChooser
 * chooses between JFileChooser and the AWT FileDialog for both.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

public abstract class SwingUtils
{

	public static boolean useSwingChooser = false;
	/**
	 * The open and save caches are separate, so one key can hold an open dialog and a save dialog
	 * at the same time.
	 */
	private static WeakHashMap dialogCache = new WeakHashMap();
	private static WeakHashMap saveDialogCache = new WeakHashMap();
	public static boolean enabled = false;

	public static void installDocumentFilter(JTextComponent jtextcomponent, int i)
	{
		// The length limit works through a DocumentFilter, which only AbstractDocument supports,
		// so other documents are rejected with an exception.
		if (jtextcomponent.getDocument() instanceof AbstractDocument)
			((AbstractDocument)jtextcomponent.getDocument()).setDocumentFilter(new LengthLimitFilter(i));
		else
		{
			throw new IllegalArgumentException("Field's document must be of type AbstractDocument.");
		}
	}

	public static Window getWindowAncestor(Component component)
	{
		while (component != null && !(component instanceof Window)) component = component.getParent();
		return (Window)component;
	}

	public static boolean isAncestorOf(Component component, Component component1)
	{
		if (component == null)
			return false;
		// The walk starts at the parent of component1, so a component is not counted as its own
		// ancestor.
		while (component1 != null)
		{
			component1 = component1.getParent();
			if (component1 == component)
				return true;
		}
		return false;
	}

	public static void sendFocusLost(Component component)
	{
		Window window = getWindowAncestor(component);
		if (window == null)
			return;
		// The window's focus owner receives the event, not necessarily the component passed in.
		component = window.getFocusOwner();
		if (component == null)
			return;
		// The event goes straight to the focus owner and does not move focus.
		component.dispatchEvent(new FocusEvent(window, FocusEvent.FOCUS_LOST));
	}

	public static void bringToFront(Window window)
	{
		if (window instanceof Frame)
		{
			Frame frame = (Frame)window;
			int i = frame.getExtendedState();
			// Bit 1 is Frame.ICONIFIED, and masking with -2 clears it. This restores a minimized
			// frame before toFront while keeping the other state bits.
			if ((i & 1) != 0)
				frame.setExtendedState(i & -2);
		}
		window.toFront();
	}

	public static void applyFixedSize(Window window, Dimension dimension)
	{
		// If a MinimumSizeEnforcer is already installed, it is reused: its size is replaced and
		// its resize handler runs at once with a null event. Repeated calls therefore never stack
		// listeners.
		ComponentListener acomponentlistener[] = window.getComponentListeners();
		for (int i = 0; i < acomponentlistener.length; i++)
		{
			MinimumSizeEnforcer minimumsizeenforcer;
			Dimension dimension1;
			MinimumSizeEnforcer minimumsizeenforcer1;
			if (acomponentlistener[i] instanceof MinimumSizeEnforcer)
			{
				minimumsizeenforcer = (MinimumSizeEnforcer)acomponentlistener[i];
				dimension1 = dimension;
				minimumsizeenforcer1 = minimumsizeenforcer;
				minimumsizeenforcer.minimumSize = dimension;
				minimumsizeenforcer1.componentResized(null);
				return;
			}
		}

		window.addComponentListener(new MinimumSizeEnforcer(window, dimension));
	}

	public static Action bindCloseAction(Window window, JRootPane jrootpane)
	{
		WindowClosingAction closewindowaction = new WindowClosingAction(window);
		// Key code 87 is W, so the shortcut is the menu modifier plus W. Input map 2 is
		// WHEN_IN_FOCUSED_WINDOW, so the shortcut works wherever focus is inside the window.
		KeyStroke keystroke = KeyStroke.getKeyStroke(87, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		jrootpane.getInputMap(2).put(keystroke, "CLOSE");
		jrootpane.getActionMap().put("CLOSE", closewindowaction);
		return closewindowaction;
	}

	public static Component findAncestorOfClass(Component component, Class _cls)
	{
		Container _p;
		// Starts at the parent and matches the exact class only, not subclasses.
		if (component == null || (_p = component.getParent()) == null)
			return null;
		if (_p.getClass().equals(_cls))
			return _p;
		return findAncestorOfClass(_p, _cls);
	}

	public static Component findAncestorAt(Component component, int i, Class _cls)
	{
		if (component == null)
			return null;
		// Climbs exactly i parent steps, then tests that one ancestor for the exact class. An i of
		// 0 tests the component itself.
		for (int j = 0; j < i; j++)
		{
			component = component.getParent();
			if (component == null)
				return null;
		}
		if (component.getClass().equals(_cls))
			return component;
		else
			return null;
	}

	public static void selectRange(JTextComponent jtextcomponent, int i, int j)
	{
		// A non-editable component gets no selection at all.
		if (jtextcomponent.isEditable())
		{
			new SelectAfterFocus(jtextcomponent, i, j);
		}
	}

	public static File chooseFile(Object obj, String s)
	{
		File file = null;
		Object obj1 = null;
		if (obj != null)
			obj1 = dialogCache.get(obj);
		if (useSwingChooser)
		{
			JFileChooser jfilechooser;
			if ((jfilechooser = (JFileChooser) obj1) == null)
			{
				jfilechooser = new JFileChooser();
				jfilechooser.setCurrentDirectory(Platform.getDefaultFileDir());
				if (obj != null)
					dialogCache.put(obj, jfilechooser);
			}
			jfilechooser.setDialogTitle(s);
			if (jfilechooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
				file = jfilechooser.getSelectedFile();
		}
		else
		{
			FileDialog filedialog;
			if ((filedialog = (FileDialog) obj1) == null)
			{
				// Each new FileDialog gets its own new Frame as owner; mode 0 is LOAD. On cancel
				// getFile is null, and the method returns null.
				filedialog = new FileDialog(new Frame(), s, 0);
				filedialog.setDirectory(Platform.getDefaultFileDir().getAbsolutePath());
				if (obj != null)
					dialogCache.put(obj, filedialog);
			}
			filedialog.setVisible(true);
			String s1;
			if ((s1 = filedialog.getFile()) != null)
				file = new File(filedialog.getDirectory() + s1);
		}
		return file;
	}

	public static File chooseSaveFile(Object obj, String s, String s1)
	{
		return chooseSaveFileIn(obj, s, s1, Platform.getDefaultFileDir());
	}

	public static File chooseSaveFileIn(Object obj, String s, String s1, File file)
	{
		File file1 = null;
		Object obj1 = null;
		if (obj != null)
			obj1 = saveDialogCache.get(obj);
		if (useSwingChooser)
		{
			JFileChooser jfilechooser;
			if ((jfilechooser = (JFileChooser) obj1) == null)
			{
				jfilechooser = new JFileChooser();
				jfilechooser.setCurrentDirectory(file);
				if (obj != null)
					saveDialogCache.put(obj, jfilechooser);
			}
			jfilechooser.setDialogTitle(s);
			// The suggested name s1 is set each time, including when a cached chooser is reused.
			jfilechooser.setSelectedFile(new File(s1));
			if (jfilechooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
			{
				file1 = jfilechooser.getSelectedFile();
				if (file1.exists())
				{
					int i;
					// Options 0 and 2 are YES_NO_OPTION and WARNING_MESSAGE. Any answer other than
					// YES (0), including closing the prompt, cancels the save by returning null.
					if ((i = JOptionPane.showConfirmDialog(jfilechooser, "The file \"" + file1.getName() + "\" already exists.\nDo you want to replace it?", "Replace file?", 0, 2)) != 0)
						file1 = null;
				}
			}
		}
		else
		{
			FileDialog filedialog;
			if ((filedialog = (FileDialog) obj1) == null)
			{
				// Mode 1 is SAVE; this branch shows no replace prompt of its own.
				filedialog = new FileDialog(new Frame(), s, 1);
				filedialog.setDirectory(file.getAbsolutePath());
				if (obj != null)
					saveDialogCache.put(obj, filedialog);
			}
			filedialog.setFile(s1);
			filedialog.setVisible(true);
			String s2;
			if ((s2 = filedialog.getFile()) != null)
				file1 = new File(filedialog.getDirectory() + s2);
		}
		return file1;
	}

	public static JDialog createWarningDialog(Frame frame, String s, JComponent jcomponent)
	{
		JOptionPane joptionpane;
		// Message type 2 is WARNING_MESSAGE and option -1 is DEFAULT_OPTION. bindCloseAction also
		// lets the dialog close on the menu-W shortcut.
		JDialog jdialog = (joptionpane = new JOptionPane(jcomponent, 2, -1)).createDialog(frame, s);
		bindCloseAction(jdialog, jdialog.getRootPane());
		jdialog.setModal(true);
		return jdialog;
	}

	public static void applyAquaCaret(JTextField jtextfield)
	{
		// A CaretInstaller is made only when mrj.version is set and the field's caret class is
		// named apple.laf.CUIAquaCaret. Any Throwable during the check is swallowed.
		if (System.getProperty("mrj.version") != null)
			try
			{
				Caret caret = jtextfield.getCaret();
				if (caret.getClass().getCanonicalName().equals("apple.laf.CUIAquaCaret"))
					new CaretInstaller(caret, jtextfield);
				return;
			}
			catch (Throwable _ex)
			{
				return;
			}
	}

	public static void addBorder(JComponent jcomponent, Border border)
	{
		Border border1;
		if ((border1 = jcomponent.getBorder()) == null)
		{
			jcomponent.setBorder(border);
			return;
		}
		else
		{
			// The new border is placed outside the existing one.
			jcomponent.setBorder(BorderFactory.createCompoundBorder(border, border1));
			return;
		}
	}

}
