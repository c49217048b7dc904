package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

/**
 * <p>
 * An editor view for binary data (raw bytes).
 *
 */
public final class HexEditorView extends ElementPanel implements Observer {

    /**
     * Static, so it is shared by all views. Each single-line view built overwrites it.
     */
    static int preferredWidth;

    private JScrollPane scrollPane;

    HexEditor editor;
    public ObservableBuffer document;

    long length;

    /**
     * Set to true so that we don't process userchange events that are actually
     * just here in response to textChanged events.
     */
    private boolean updating;

    /**
     * Creates a new instance of HexEditorView.
     */
    public HexEditorView(DocumentWindow owner, BinaryDataField field) {
        super(owner, field);
        this.length = field.getLengthValue();

        this.document = new ObservableBuffer(field.getLength());

        // insert the file's bytes in the document
        byte[] initData = field.getBytesCopy();
        // The initial bytes are inserted before this view registers as an observer, so this insert
        // is never pushed back into the field.
        document.insert(document.pointerAt(0), initData);

        // now start listening to the document.
        document.addObserver(this);

        // the editor
        this.editor = new HexEditor(document);
        editor.setEnabled(field.isEditable());

        // now create the components that we'll use to display the data to the
        // user.
        if (!field.isHidden()) {
            // Only fields that are not hidden get a scroll pane and a label. Hidden fields leave
            // scrollPane null.
            this.scrollPane = new HexScrollPane(this, editor);
            scrollPane.getViewport().setBackground(editor.getBackground());

            // The vertical bar is always shown so that the width stays constant. That is why its
            // width is counted in preferredWidth.
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            preferredWidth = editor.getPreferredSize().width;
            preferredWidth += scrollPane.getVerticalScrollBar().getPreferredSize().width;

            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            String label;
            if ((label = field.getLabel()) != null) {
                JLabel lab = new JLabel(label + ":");
                int width = scrollPane.getPreferredSize().width;
                // The label is as wide as the scroll pane and has a fixed height of 20.
                Dimension size = new Dimension(width, 20);
                lab.setPreferredSize(size);
                lab.setMaximumSize(size);
                lab.setAlignmentX(0.5f);
                lab.setLabelFor(editor);
                panel.add(lab);
            }

            panel.add(scrollPane);
        }

        // let's get that empty border in there.
        String mrjVersion = System.getProperty("mrj.version");
        // A right inset of 5 is used when mrj.version is set and os.version does not start with
        // "10.4". Otherwise the right inset is 2.
        if (mrjVersion != null && !System.getProperty("os.version").startsWith("10.4")) {
            setBorder(new EmptyBorder(2, 5, 2, 5));
        } else {
            setBorder(new EmptyBorder(2, 5, 2, 2));
        }

        // make it so the default background won't get painted
        setOpaque(false);
    }

    @Override
    public final Dimension getMaximumSize() {
        // Short.MAX_VALUE in both directions lets layouts stretch this view freely.
        return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    }

    @Override
    protected final void handleUpdate(Property property, FieldAudience audience) {
        // update the text data.
        String newData = property.toString();
        // Every property update replaces the whole buffer with the parsed hex text.
        writeText(newData);
    }

    /**
     * Atomic method for writing text into the view. Blows out the old data.
     */
    private synchronized void writeText(String text) {
        // Suppresses update() while the buffer is cleared and refilled, so the field does not
        // receive its own data back as edits.
        updating = true;    // don't cause change events

        // nuke all existing data
        document.delete(document.pointerAt(0), document.size);

        document.insert(document.pointerAt(0), HexParser.parseHexBytes(text));

        updating = false;
    }

    /**
     * Pushes changes made in the document into the underlying field and posts
     * undoable edits for them.
     */
    public final synchronized void update(Observable source, Object data) {
        // Changes made by writeText, or by this method itself, land here and must not be written
        // back.
        if (updating) {
            // do nothing. this happens because this.element has changed
            // and we want to keep in sync
            return;
        }

        if (source != this.document) {
            return;
        }

        if (!(data instanceof BufferChange)) {
            return;
        }

        /*
         * we will edit the underlying field's data, but we want to ignore
         * notification that our edit caused.
         */
        updating = true;

        // stuff we need
        BinaryDataField field = (BinaryDataField) element;
        BufferChange change = (BufferChange) data;
        ByteSpan span = change.range;
        Position start = span.start;

        FieldAudience audience = new FieldAudience(field, this);

        // Buffer kinds map to different ByteEdit codes. Buffer 1 (insert) becomes 0, buffer 2
        // (delete) becomes 1, and buffer 0 (overwrite) becomes 2.
        switch (change.kind) {
            case 1: {
                byte[] newData = new byte[(int) span.getSpanLength()];
                // read the new data from the document before we truncate
                document.read(start, newData);
                // and into the underlying element

                field.insertBytes((int) start.getPosition(), newData, audience);

                // we need to make sure the document has the same
                // overall length as the element.
                int diff = (int) (document.size - length);
                byte[] truncData = null;
                // The buffer is cut back to length bytes, and the cut tail is kept in
                // truncData for undo. For example, with length 16 and a 3-byte insert, the
                // size is 19, diff is 3, and bytes 16 to 18 are removed.
                if (diff > 0) {
                    OffsetLocation truncRegion = this.document.pointerAt(this.length);

                    // save the truncated region of the edit for undo.
                    truncData = new byte[diff];
                    document.read(truncRegion, truncData);

                    // now truncate, but don't send any updates
                    document.delete(truncRegion, diff);
                }

                // Undo edits are posted only when there is an owner and it is not read-only. The
                // field itself is changed either way.
                if (owner != null && !owner.isUndoSuspended()) {
                    String fieldName = field.getKeyword();
                    int offset = (int) change.range.start.getPosition();

                    postUndoableEdit(new ByteEdit(owner, fieldName, 0, offset, null, newData, truncData), owner);
                }
                break;
            }
            case 2: {
                field.deleteBytes((int) start.getPosition(), (int) span.getSpanLength(), audience);

                // we need to make sure the document has the same
                // overall length as the element.
                int diff = (int) (this.length - document.size);

                // The buffer is refilled with zero bytes up to length. For example, with length 16
                // and a 4-byte delete, four zeros are appended. These zeros are not part of the
                // undo edit.
                if (diff > 0) {
                    byte[] appData = new byte[diff];
                    // insert at end of buffer, but don't send updates
                    document.insert(document.pointerAt(document.size), appData);
                }

                if (owner != null && !owner.isUndoSuspended()) {
                    byte[] removedData = change.data;

                    String fieldName = field.getKeyword();
                    int offset = (int) change.range.start.getPosition();

                    postUndoableEdit(new ByteEdit(owner, fieldName, 1, offset, removedData, null, null), owner);
                }
                break;
            }
            case 0: {
                byte[] newBytes = new byte[(int) span.getSpanLength()];
                for (int i = 0; i < newBytes.length; i++) {
                    Position pos = start.offset(i);
                    int nextByte;

                    // Positions where readByte returns -1 are skipped. The field is not written
                    // there, and newBytes keeps 0.
                    if ((nextByte = document.readByte(pos)) != -1) {
                        newBytes[i] = (byte) nextByte;
                        field.setByte((int) pos.getPosition(), (byte) nextByte, audience);
                    }
                }

                if (owner != null && !owner.isUndoSuspended()) {
                    byte[] oldBytes = change.data;

                    String fieldName = field.getKeyword();
                    int offset = (int) start.getPosition();

                    postUndoableEdit(new ByteEdit(owner, fieldName, 2, offset, oldBytes, newBytes, null), owner);
                }
                break;
            }
        }

        updating = false;
    }

    /**
     * Posts an undoable action to the given owner, adding the edit to the
     * previous action if that one belongs to this view.
     */
    private void postUndoableEdit(FieldEdit edit, DocumentWindow owner) {
        UndoRedoManager mgr = owner.getUndoManager();
        UndoableEdit action = mgr.getNextUndo();
        // If the newest undo action already belongs to this view, the edit joins it. That action
        // is already registered, so nothing new is posted.
        if (mgr.getNextUndo() instanceof OwnedCompoundEdit && ((OwnedCompoundEdit)action).owner == this) {
            // coalesce this edit onto the last action if it belongs to this view
            ((OwnedCompoundEdit)action).addEdit(edit);
        } else {
            // need to create a new edit action, named after the element's keyword.
            action = new OwnedCompoundEdit(this, owner, element.getKeyword());
            ((OwnedCompoundEdit)action).addEdit(edit);

            // now post the undoable
            owner.undoableEditHappened(new UndoableEditEvent(this, action));
        }
    }

    /**
     * <p>
     * Selects the matched range in the hex (0) or ASCII (1) column and scrolls
     * to it.
     */
    @Override
    public final boolean selectMatch(int columnType, FindMatcher matcher, int offset) {
        BinaryDataField field = (BinaryDataField) element;
        Point range;

        if (columnType == 0) {
            if ((range = matcher.matchAt(field.getHexSequence(), offset)) != null) {
                // The hex column has two characters per byte, and range.y is exclusive. For
                // example, x=4 and y=8 select bytes 2 through 3, with the span end inclusive.
                OffsetLocation offs1 = document.pointerAt(range.x / 2);
                OffsetLocation offs2 = document.pointerAt((range.y - 1) / 2);

                // select the characters. will scroll to the caret/offset, which
                // is what
                // we want to do.
                editor.setCaret(offs1);
                editor.setSelection(new ByteSpan(offs1, offs2));
                editor.selectHexColumn();

                // The scroll position is taken from the editor and set on the bar explicitly.
                int scrollPos = editor.getSelectionY();
                if (scrollPane != null) scrollPane.getVerticalScrollBar().setValue(scrollPos);
                return true;
            }
        } else if (columnType == 1) {
            if ((range = matcher.matchAt(field.getAsciiSequence(), offset)) != null) {
                OffsetLocation offs1 = document.pointerAt(range.x);
                OffsetLocation offs2 = document.pointerAt(range.y - 1);

                // select the characters. will scroll to the caret/offset, which
                // is what
                // we want to do.
                editor.setCaret(offs1);
                editor.setSelection(new ByteSpan(offs1, offs2));
                editor.selectAsciiColumn();

                int scrollPos = editor.getSelectionY();
                if (scrollPane != null) scrollPane.getVerticalScrollBar().setValue(scrollPos);
                return true;
            }
        }

        return false;   // nothing to do.
    }

    /**
     * <p>
     * Replaces the matched range in the hex (0) or ASCII (1) column with the
     * given text and selects the inserted bytes.
     */
    @Override
    public final boolean replaceMatch(int columnType, FindMatcher matcher, String text, int offset) {
        BinaryDataField field = (BinaryDataField) element;

        // query the matcher to give us the range
        Point range;

        if (columnType == 0) {
            if ((range = matcher.matchAt(field.getHexSequence(), offset)) != null) {
                // only accept ranges that start on a byte boundary.
                if (range.x % 2 == 0) {
                    // generate data to insert by parsing the string. this won't
                    // change anything
                    // in our editor buffer yet. it may also throw an exception
                    // if the string
                    // cannot be parsed properly.
                    byte[] insData = null;

                    // correct for padding byte
                    if (text.length() % 2 != 0) {
                        // Odd-length hex is padded with a trailing 0. For example, "ABC" becomes
                        // "ABC0", which is two bytes.
                        text = text + "0";
                    }

                    try {
                        // A parse failure returns false before the buffer is touched.
                        insData = HexParser.parseHexBytes(text);
                    } catch (Throwable t) {
                        // something went west
                        return false;
                    }

                    // now replace selected text with insData
                    Position offs1 = document.pointerAt(range.x / 2);

                    // The byte count is (y - x + 1) / 2, so x=4 with y=8, or x=4 with y=7, both
                    // remove 2 bytes. The delete and the insert each reach update() and the field
                    // separately.
                    document.delete(offs1, (range.y - range.x + 1) / 2);
                    document.insert(offs1, insData);

                    // The selection end is inclusive. An empty insert selects just the start
                    // position.
                    Position offs2 = (insData.length == 0) ? offs1 : offs1.offset(insData.length - 1);

                    // select the characters. will scroll to the caret/offset,
                    // which is what
                    // we want to do.
                    editor.setSelection(new ByteSpan(offs1, offs2));

                    // success.
                    return true;
                }
            }
        } else if (columnType == 1) {
            if ((range = matcher.matchAt(field.getAsciiSequence(), offset)) != null) {
                // the bytes to insert are the text's bytes.
                byte[] insData = text.getBytes();

                // now replace selected text with insData
                Position offs1 = document.pointerAt(range.x);

                // The ASCII column has one character per byte, so y - x bytes are removed.
                document.delete(offs1, range.y - range.x);
                document.insert(offs1, insData);

                Position offs2 = (insData.length == 0) ? offs1 : offs1.offset(insData.length - 1);

                // select the characters. will scroll to the caret/offset, which
                // is what
                // we want to do.
                editor.setSelection(new ByteSpan(offs1, offs2));

                // success.
                return true;
            }
        }

        return false;   // nothing to do.
    }

    /**
     * Stops observing the document and detaches the base panel.
     */
    @Override
    public final void detach() {
        if (document != null) {
            document.deleteObserver(this);
            // A second detach skips deregistration because document is already null.
            document = null;
        }
        super.detach();
    }

    /**
     * Returns three values: the column type (0 for hex, 1 for ASCII), the end
     * of the selection (or the caret) and the start of the selection (or the
     * caret), measured in column characters.
     */
    @Override
    public final int[] getSelectionIndices() {
        int columnStart = 0;  // DEFAULT

        long caret = editor.getCaret().getPosition();
        ByteSpan selection = editor.getSelection();

        long selStart, selEnd;
        if (selection != null) {
            selStart = selection.start.getPosition();
            selEnd = selection.end.getPosition();
        } else {
            selStart = selEnd = caret;
        }

        // The range covers both the caret and the selection: the start is the smaller value and
        // the end the larger.
        int selectionStart = (int) ((caret < selStart) ? caret : selStart);
        int selectionEnd = (int) ((caret > selEnd) ? caret : selEnd);

        // stitch up the range and the columnStart.
        Window win;
        if ((win = SwingUtils.getWindowAncestor(editor)) != null) {
            Component focusTestObj = win.getFocusOwner();
            // if focus owner is ascii field, then the range
            // is measured by 1 ascii character = 1 column index
            if (focusTestObj instanceof AsciiEditor) {
            	columnStart = 1;

                // The order is {column, end, start}. In the ASCII column one character is one
                // byte.
                return new int[]{ columnStart, selectionEnd, selectionStart };
            }
        }

        // fall-through to here if the user's focus is not in the ascii editor
        // or the window cannot be found.
        // (NOTE THE DIFFERENCE HERE: 1 BYTE = 2 HEX COLUMN INDICES)
        return new int[] { columnStart, selectionEnd * 2, selectionStart * 2 };
    }
}
