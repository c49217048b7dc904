package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * The document window: the form of one data file, with its undo history, find and save.
 */
public final class DocumentWindow extends EditorWindow implements UndoableEditListener
{
	/** The release date; start-up refuses a clock more than a day before it. */
	static Date releaseDate = new GregorianCalendar(2008, 0, 1).getTime();

	/** The colour of the rings around a found field. */
	static Color highlightColor = new Color(255, 128, 0);

	private FileEntry definition;
	private FormatDocument document;
	private File file;
	private ComponentBuilder builder;
	private UndoRedoManager undoManager;
	private HighlightOverlay overlay;
	/** True while an undo or redo is replayed, so the editors record no new edits. */
	private boolean undoSuspended;
	boolean modified;

	private FindMatcher matcher;
	private String findText = "";
	private boolean regex;
	private boolean ignoreCase;
	FindResult found;

	private DocumentWindow(FileEntry definition, FormatDocument document, File file)
	{
		super(file == null ? "Untitled" : file.getName());
		this.definition = definition;
		this.document = document;
		this.file = file;
		undoManager = new UndoRedoManager();
		found = new FindResult();
		openAction().setEnabled(true);
		saveAction().setEnabled(true);
		saveAsAction().setEnabled(true);
		exportAction().setEnabled(true);
		useSelectionAction().setEnabled(true);

		document.setWindow(this);
		document.setWarningHandler(new WarningPresenter());
		document.finish();

		builder = new ComponentBuilder(this);
		builder.widgetCache = new HashMap();
		builder.setLayout(new BorderLayout());
		builder.addComponent(builder, document);
		JScrollPane scrollPane = new JScrollPane(builder);
		scrollPane.setLayout(new FixedScrollPaneLayout());
		getContentPane().add(scrollPane);
		overlay = new HighlightOverlay();
		setGlassPane(overlay);
		updateActions();
	}

	/**
	 * Reads the file into the document. Returns null, or the error to show.
	 */
	static Object checkFile(File file, FormatDocument document)
	{
		document.setWarningHandler(new WarningPresenter());
		try
		{
			document.loadFile(file);
			return null;
		}
		catch (IOException e)
		{
			return new ErrorPanel("The file \"" + file.getName() + "\" could not be read.", e);
		}
		catch (RuntimeException e)
		{
			return new ErrorPanel("The file \"" + file.getName() + "\" could not be read.", e);
		}
	}

	/**
	 * Shows a window for the document; a null file makes a new, untitled document.
	 */
	static void createDocument(Window owner, FileEntry definition, FormatDocument document, File file)
	{
		DocumentWindow window = new DocumentWindow(definition, document, file);
		WindowUtils.register(window);
		window.pack();
		WindowUtils.cascadeWindow(window);
		SwingUtilities.invokeLater(new WindowResizeTask(window));
		window.setVisible(true);
		if (file != null)
			RecentFiles.addRecent(file, definition);
	}

	public FormatDocument getDocument()
	{
		return document;
	}

	public ComponentBuilder getComponentBuilder()
	{
		return builder;
	}

	public UndoRedoManager getUndoManager()
	{
		return undoManager;
	}

	public boolean isUndoSuspended()
	{
		return undoSuspended;
	}

	public void setLinked(boolean undoSuspended)
	{
		this.undoSuspended = undoSuspended;
	}

	/** Commits the text being typed, so the edit that follows is a step of its own. */
	public void beginEdit()
	{
		// A text binding only queues its commit on focus lost, so the focused one commits now and
		// gets no event: nothing is left to run after a save, or after the window closed.
		Component focused = getFocusOwner();
		FocusListener[] listeners = focused == null ? new FocusListener[0] : focused.getFocusListeners();
		for (int i = 0; i < listeners.length; i++)
			if (listeners[i] instanceof TextFieldBinding)
			{
				((TextFieldBinding) listeners[i]).refreshText();
				return;
			}
		SwingUtils.sendFocusLost(this);
	}

	/** Commits the value being typed, then every editor's value to its field. */
	private void commit()
	{
		beginEdit();
		builder.refreshComponents(document);
	}

	public void refresh()
	{
		refresh(false);
	}

	/**
	 * Lays the form out again and repaints it, since fields may have been shown or hidden; unless
	 * now is true the work is queued.
	 */
	public void refresh(boolean now)
	{
		if (!now)
		{
			SwingUtilities.invokeLater(new RefreshTask(this));
			return;
		}
		builder.revalidate();
		builder.repaint();
	}

	/** Called after an editor changed its field's value. */
	public void refreshDisplay()
	{
		modified = true;
		refresh();
	}

	public void undoableEditHappened(UndoableEditEvent event)
	{
		UndoableEdit edit = event.getEdit();
		if (edit instanceof FieldEdit && ((FieldEdit) edit).isNoOp())
		{
			// A text typed and then reverted or refused leaves no step behind.
			undoManager.dropReplaced(edit);
			updateActions();
			return;
		}
		undoManager.addEdit(edit);
		modified |= changesData(edit);
		updateActions();
	}

	private static boolean changesData(UndoableEdit edit)
	{
		return !(edit instanceof FieldEdit) || ((FieldEdit) edit).isDataChange();
	}

	@Override
	public void undo()
	{
		UndoableEdit edit = undoManager.getNextUndo();
		setLinked(true);
		try
		{
			undoManager.undo();
			modified |= changesData(edit);
		}
		catch (CannotUndoException e)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		finally
		{
			setLinked(false);
		}
		updateActions();
	}

	@Override
	public void redo()
	{
		UndoableEdit edit = undoManager.getNextRedo();
		setLinked(true);
		try
		{
			undoManager.redo();
			modified |= changesData(edit);
		}
		catch (CannotRedoException e)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		finally
		{
			setLinked(false);
		}
		updateActions();
	}

	/** Enables and names Undo and Redo after what they take back, and the find actions. */
	private void updateActions()
	{
		undoAction().setEnabled(undoManager.canUndo());
		undoAction().putValue(Action.NAME, undoManager.getUndoPresentationName());
		redoAction().setEnabled(undoManager.canRedo());
		redoAction().putValue(Action.NAME, undoManager.getRedoPresentationName());
		findNextAction().setEnabled(matcher != null);
		findPreviousAction().setEnabled(matcher != null);
	}

	/*
	 * Files:
	 */

	@Override
	public void save()
	{
		if (file == null)
			saveAs();
		else
			saveAs(file);
	}

	@Override
	public void saveAs()
	{
		File chosen = SwingUtils.chooseSaveFile(this, "Save As", getTitle());
		if (chosen != null)
			saveAs(chosen);
	}

	/** Writes the document to the file, which becomes the window's file. */
	boolean saveAs(File target)
	{
		commit();
		try
		{
			document.saveFile(target);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, new ErrorPanel("The file \"" + target.getName() + "\" could not be saved.", e), "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		file = target;
		setTitle(target.getName());
		WindowUtils.titleFor(this).putValue(Action.NAME, getTitle());
		modified = false;
		RecentFiles.addRecent(target, definition);
		return true;
	}

	/** Writes the document's values as XML to a file chosen by the user. */
	@Override
	public void exportDocument()
	{
		File chosen = SwingUtils.chooseSaveFile(this, "Export as XML", getTitle() + ".xml");
		if (chosen != null)
			exportXml(chosen);
	}

	boolean exportXml(File target)
	{
		commit();
		try
		{
			HexParser.writeFile(target, document.toXml());
			return true;
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, new ErrorPanel("The file \"" + target.getName() + "\" could not be written.", e), "", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/*
	 * Closing:
	 */

	@Override
	public boolean isClosable()
	{
		return true;
	}

	/**
	 * Asks whether to save a changed document, then asks the windows this one owns. False when the
	 * user cancels.
	 */
	@Override
	public boolean canClose()
	{
		commit();
		if (modified)
		{
			int answer = JOptionPane.showConfirmDialog(this, "Do you want to save the changes you made to \"" + getTitle() + "\"?", "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (answer == JOptionPane.YES_OPTION)
				save();
			// A save that failed or was cancelled leaves the document changed.
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION || (answer == JOptionPane.YES_OPTION && modified))
				return false;
		}
		return WindowUtils.closeOwned(this);
	}

	/** Closes the windows this one owns, lets go of the editors and disposes the window. */
	@Override
	public boolean onClose()
	{
		List owned = WindowUtils.getOwnedWindows(this);
		for (int i = 0; i < owned.size(); i++)
		{
			if (owned.get(i) instanceof EditorWindow)
				((EditorWindow) owned.get(i)).onClose();
			else
				((Window) owned.get(i)).dispose();
		}
		overlay.setTarget(null);
		builder.removeComponent(document);
		setVisible(false);
		dispose();
		return true;
	}

	/*
	 * Find:
	 */

	/** Asks for the text to find, then finds its next match. */
	@Override
	public void find()
	{
		JTextField text = new JTextField(findText, 24);
		JCheckBox regexBox = new JCheckBox("Regular expression", regex);
		JCheckBox caseBox = new JCheckBox("Ignore case", ignoreCase);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(text);
		panel.add(regexBox);
		panel.add(caseBox);
		if (JOptionPane.showConfirmDialog(this, panel, "Find", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION || text.getText().length() == 0)
			return;
		try
		{
			setFindText(text.getText(), regexBox.isSelected(), caseBox.isSelected());
		}
		catch (PatternSyntaxException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Find", JOptionPane.ERROR_MESSAGE);
			return;
		}
		findNext();
	}

	/** Sets the pattern Find Next and Find Previous look for. */
	void setFindText(String text, boolean regex, boolean ignoreCase)
	{
		matcher = regex ? (FindMatcher) new PatternMatcher(Pattern.compile(text, ignoreCase ? Pattern.CASE_INSENSITIVE : 0)) : new TextMatcher(text, ignoreCase);
		findText = text;
		this.regex = regex;
		this.ignoreCase = ignoreCase;
		updateActions();
	}

	@Override
	public void findNext()
	{
		search(0);
	}

	@Override
	public void findPrevious()
	{
		search(1);
	}

	/** Makes the selection of the focused editor the text to find, starting from the selection. */
	@Override
	public void useSelectionForFind()
	{
		// The focus may sit in a window group of this document.
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		ElementPanel editor = (ElementPanel) SwingUtilities.getAncestorOfClass(ElementPanel.class, focused);
		int[] selection = editor == null ? null : editor.getSelectionIndices();
		if (selection == null || selection[1] < selection[2])
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		Property field = editor.getElement();
		CharSequence text = field.toString();
		if (field instanceof BinaryDataField)
			text = selection[0] == 0 ? ((BinaryDataField) field).getHexSequence() : ((BinaryDataField) field).getAsciiSequence();
		setFindText(text.subSequence(selection[2], selection[1] + 1).toString(), false, false);
		found = new FindResult(field, selection[2], selection[0]);
	}

	/**
	 * Selects the next match after the last one (direction 0) or the one before it (direction 1),
	 * going on through the other fields and round to the start. Says so when nothing matches.
	 */
	private boolean search(int direction)
	{
		if (matcher == null)
		{
			find();
			return false;
		}
		Property field = found.field;
		if (field instanceof Measurable && showMatch((Measurable) field, found.location, found.position, direction))
			return true;
		Measurable next = field == null || field.getOptions() == null ? null : field.getOptions().findMatch(matcher, direction, field);
		if (next == null)
			next = document.findMatch(matcher, direction, null);
		if (next != null && showMatch(next, direction == 0 ? 0 : next.getSearchColumnCount() - 1, direction == 0 ? -1 : Integer.MAX_VALUE, direction))
			return true;
		found.reset();
		overlay.setTarget(null);
		JOptionPane.showMessageDialog(this, "\"" + findText + "\" was not found.", "Find", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}

	/**
	 * Looks in the field from column and offset on, in the direction, and selects the match found.
	 */
	private boolean showMatch(Measurable field, int column, int offset, int direction)
	{
		for (; column >= 0 && column < field.getSearchColumnCount(); column += direction == 0 ? 1 : -1)
		{
			int x = -1;
			if (direction == 0)
				x = field.nextMatch(column, matcher, offset);
			else
				for (int m = field.nextMatch(column, matcher, -1); m >= 0 && m < offset; m = field.nextMatch(column, matcher, m))
					x = m;
			if (x >= 0)
			{
				found = new FindResult(field, x, column);
				selectItemsHolding(field);
				ElementPanel editor = builder.getCachedComponent(field);
				overlay.setTarget(editor);
				if (editor != null)
				{
					editor.scrollRectToVisible(new Rectangle(editor.getSize()));
					editor.selectMatch(column, matcher, x);
					overlay.startBlink(250);
				}
				return true;
			}
			offset = direction == 0 ? -1 : Integer.MAX_VALUE;
		}
		return false;
	}

	/** Selects, outermost first, the array items that hold the field, so that it has an editor. */
	private void selectItemsHolding(Property field)
	{
		FieldGroup array = field.getOptions();
		if (array == null)
			return;
		selectItemsHolding(array);
		if (field instanceof ItemField && builder.getCachedComponent(array) instanceof ArrayView)
			((ArrayView) builder.getCachedComponent(array)).factory.setSelection(((ItemField) field).index, ((ItemField) field).index);
	}
}
