package unnamed;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * This class allows you to bind a text field to an editable element.
 * The element can be updated by editing the text field, and the text
 * field can be updated externally also.
 */

public final class TextFieldBinding
	implements FocusListener, DocumentListener
{
	/**
	 * Required, and never null after construction. getOwner gives the undo target, and getKeyword
	 * is passed to every TextEdit.
	 */
	private TextEditor owner;
	JTextComponent textComponent;
	/**
	 * Text at the last commit or focus gain. It is the old side of the next undo edit.
	 */
	String lastText;
	/**
	 * Token from applyText. The next createToken call takes it once instead of making a new
	 * FieldAudience.
	 */
	private FieldAudience pendingToken;

	/**
	 * Creates a new text field binding for the given text field.
	 * The owner is the element that gets updated by changes to the
	 * text field. The 'parent' argument is required.
	 */
	
	public TextFieldBinding(JTextComponent textComponent, TextEditor owner)
	{
		super();

		this.textComponent = textComponent;
		this.owner = owner;
		
		// Checked after assignment. A null owner throws with the message "parent".
		if (owner == null)
			throw new NullPointerException("parent");
		
		this.lastText = textComponent.getText();

		textComponent.addFocusListener(this);
		textComponent.getDocument().addDocumentListener(this);
		// Drag-and-drop into the field is turned off, so text changes come only from typing or the
		// methods here.
		textComponent.setDropTarget(null);
	}

	/**
	 * Commits a text change from a text field.
	 */
	
	private void commitChange()
	{
		DocumentWindow h = this.owner.getOwner();
		
		if (h != null)
		{
			if (h.isUndoSuspended() == false)
			{
				TextEdit edit = new TextEdit(h, this.owner.getKeyword(),
					this.lastText, this.textComponent.getText());
				
				h.undoableEditHappened(new UndoableEditEvent(this, edit));
			}
		}

		// Updated even when no edit is logged, so the next edit starts from the current text.
		this.lastText = this.textComponent.getText();
	}

	/**
	 * Logs an in-progress edit while the user types in the field.
	 */
	
	private void commitTyping()
	{
		DocumentWindow h = this.owner.getOwner();
		
		if (h != null)
		{
			if (h.isUndoSuspended() == false)
			{
				// Typing is logged only while the user edits a focused, editable field. lastText
				// is not moved here, so each typing edit spans from the last commit to now.
				if (this.isEditableFocused())
				{
					TextEdit edit = new TextEdit(h, this.owner.getKeyword(),
						this.lastText, this.textComponent.getText());
					
					edit.setFieldOnly(true);
					h.undoableEditHappened(new UndoableEditEvent(this, edit));
				}
			}
		}
	}

	public final void focusGained(FocusEvent event)
	{
		this.lastText = this.textComponent.getText();
	}
	
	public final void setText(String value, FieldAudience token)
	{
		// Stays true unless the field is focused, editable and undo is active. Outside user
		// editing, the change is refreshed and committed right away; during editing, it is not
		// committed here.
		boolean suspended = true;
		
		if (this.isEditableFocused())
		{
			suspended = false;
			DocumentWindow h = this.owner.getOwner();
		
			if (h == null || h.isUndoSuspended())
				suspended = true;
		}
		
		this.applyText(value, token, suspended);
	}

	/**
	 * Sets the current text field value to the specified text. If the flag
	 * is set, the owner is refreshed and the change is committed.
	 */
	
	public final void applyText(String value, FieldAudience token, boolean suspended)
	{
		if (this.textComponent.getText().equals(value) == false)
		{
			// Stored before setText, whose document events fire immediately, so the change keeps
			// this token.
			this.pendingToken = token;
			this.textComponent.setText(value);
		}
		
		if (suspended)
		{
			this.owner.applyToField();
			this.commitChange();
		}
		
		// Set even when the text was already equal, so nothing is seen as changed later.
		this.lastText = value;
	}
	
	/**
	 * Creates an audience token for the specified element object.
	 */
	
	public final FieldAudience createToken(ElementPanel panel, Property target)
	{
		FieldAudience token;

		if (this.pendingToken != null)
		{
			token = this.pendingToken;
			this.pendingToken = null;
		}
		else
			token = new FieldAudience(target, panel);
		
		return token;
	}

	public final void refreshText()
	{
		// For an owner with invalid text, the field is reset to the owner's reset text, or to lastText
		// when that is null, and then committed.
		if (this.owner.hasValidText() == false)
		{
			String value = this.owner.getResetText();
			
			if (value == null)
				value = this.lastText;

			this.textComponent.setText(value);
			this.commitChange();
			
			return;
		}

		// Nothing is committed when the text still equals the last committed text.
		if (this.textComponent.getText().equals(this.lastText) == false)
		{
			/* Updates the owner from the text field, and logs the
			 * new value if logging is enabled.
			 */
			
			this.owner.applyToField();
			this.commitChange();
		}
	}

	public final void focusLost(FocusEvent event)
	{
		// Runs later on the event dispatch thread, after the current event is done. The event
		// itself is not used, which lets insertTextAt pass null.
		Runnable runLater = new FocusLostTask(this);
		SwingUtilities.invokeLater(runLater);
	}

	/**
	 * Returns TRUE if the text field is focused and editable, and FALSE otherwise.
	 */

	public final boolean isEditableFocused()
	{
		if (this.textComponent.hasFocus() && this.textComponent.isEditable())
			return true;
	
		return false;
	}

	public final void changedUpdate(DocumentEvent event)
	{
		this.commitTyping();
	}
	
	public final void insertUpdate(DocumentEvent event)
	{
		this.commitTyping();
	}
	
	public final void removeUpdate(DocumentEvent event)
	{
		this.commitTyping();
	}

	/**
	 * Inserts the given text at the (first) matching location found by
	 * the matcher, returning TRUE if successful or FALSE if there was a
	 * problem, such as a validator that rejects the change.
	 */
	
	public final boolean insertTextAt(FindMatcher toMatcher, String insertedText, int startIndex)
	{
		boolean success = false;
		String fieldText = this.textComponent.getText();
		Point insertRange;

		// matchAt gives the range to replace as x to y, or null when nothing matches.
		if ((insertRange = toMatcher.matchAt(fieldText, startIndex)) != null)
		{
			String resultText = HexParser.replaceRange(
				fieldText, insertRange.x, insertRange.y, insertedText);
			
			/* Reject text that the document filter does not accept.
			 */
			
			PlainDocument pDoc;
			ValidatingDocumentFilter dFilter;
			
			if (this.textComponent.getDocument() instanceof PlainDocument)
			{
				pDoc = (PlainDocument) this.textComponent.getDocument();
				
				if (pDoc.getDocumentFilter() instanceof ValidatingDocumentFilter)
				{
					dFilter = (ValidatingDocumentFilter) pDoc.getDocumentFilter();
					
					// A rejection at any check returns false before the field text is touched.
					if (dFilter.isValid(resultText) == false)
						return false;
				}
			}
			
			if (this.owner.isAllowed(resultText))
			{
				if (this.textComponent.getDocument() instanceof ValidatedDocument)
				{
					ValidatedDocument validator = (ValidatedDocument) this.textComponent.getDocument();
					
					if (validator.isValid(resultText))
					{
						this.textComponent.setText(resultText);
						// Selects the inserted text. For example, "AB" inserted at 3 selects 3 to
						// 5.
						this.textComponent.select(insertRange.x, insertRange.x + insertedText.length());
						success = true;

						this.focusLost(null);
					}
				}
				else
				{
					this.textComponent.setText(resultText);
					this.textComponent.select(insertRange.x, insertRange.x + insertedText.length());
					success = true;

					this.focusLost(null);
				}
			}
		}

		return success;
	}
	
	/**
	 * Locates the range in the field text and passes it to the text
	 * component. Returns FALSE if no range is found.
	 */
	
	public final boolean selectMatch(FindMatcher range, int startIndex)
	{
		Point mRange;
		
		if ((mRange = range.matchAt(this.textComponent.getText(), startIndex)) != null)
		{
			SwingUtils.selectRange(this.textComponent, mRange.x, mRange.y);
			return true;
		}
					
		return false;
	}

	/**
	 * Detaches the binding from the text component, unregistering itself
	 * from receiving more updates from the text component.
	 */
	
	public final void detach()
	{
		this.textComponent.removeFocusListener(this);
		this.textComponent.getDocument().removeDocumentListener(this);
	}

	public final int [] getSelectionBounds()
	{
		int caret = this.textComponent.getCaretPosition();
		int selBegin = this.textComponent.getSelectionStart();
		int selEnd = this.textComponent.getSelectionEnd();
		
		// The selection is widened to include the caret. For example, caret 7 with selection 2 to
		// 5 gives {0, 6, 2}.
		int begin = caret < selBegin ? caret : selBegin;
		int end = caret > selEnd ? caret : selEnd;

		return new int [] {0, end - 1, begin};
	}
}
