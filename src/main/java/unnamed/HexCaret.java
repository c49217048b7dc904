/*
 * Drives the caret of a hex grid editor. Each byte takes view.columns digit cells plus one
 * separator cell, so every byte spans columns + 1 cells. Two flags track the caret's mode:
 * selectionActive (together with the separator column) makes isInsertionPoint true, and
 * editingLeft steers where typeDigit moves next. The move methods, setPosition and the key
 * handlers update these flags while reading and changing view.buffer. They also rebuild view's
 * selection and fire a BufferChange after each real position change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

final class HexCaret extends GridCaret {
    private boolean editingLeft = false;
    private boolean selectionActive = true;

    private Color caretColor = Color.BLACK;
    private Color selectionColor = Color.BLACK;
    private Color unfocusedColor = new Color(225,225,225);

    private HexEditor view;

    HexCaret(HexEditor view) {
        this.view = view;
    }

    /**
     * At column 0 with selectionActive clear, only the flags change: the caret switches to
     * insertion mode without moving.
     */
    public final void moveLeft() {
        if (this.getColumn() == 0 && !this.selectionActive) {
            this.editingLeft = true;
            this.selectionActive = true;
        } else {
            super.moveLeft();
        }
    }

    public final void moveRight() {
        // On the last column the caret moves on and then returns to insertion mode.
        if (this.getColumn() == this.view.getColumnCount() - 1) {
            super.moveRight();
            this.selectionActive = true;
            this.editingLeft = true;
        } else {
            if (this.selectionActive) {
                // Reads the caret's row; unless the read returns -1, the caret enters digit mode
                // in place instead of moving.
                int index = this.view.buffer.read(
                        this.view.buffer.pointerAt(this.getLine()
                                                * this.view.bytesPerRow ), new byte[this.view.bytesPerRow]);
                if (index != -1) {
                    this.selectionActive = false;
                    this.editingLeft = false;
                }
            } else {
                super.moveRight();
            }
        }
    }

    public final void moveUp() {
        // In both branches the caret moves, but only when selectionActive was set are both flags
        // forced back to true afterwards.
        if (this.selectionActive) {
            super.moveUp();
            this.selectionActive = true;
            this.editingLeft = true;
        } else {
            super.moveUp();
        }
    }

    public final void moveDown() {
        if (this.selectionActive) {
            super.moveDown();
            this.selectionActive = true;
            this.editingLeft = true;
        } else {
            super.moveDown();
        }
    }

    public final void setPosition(int line, int virtualColumn) {
        // Skips all work only when the caret is already in insertion mode at column 0 of the
        // requested line.
        if (!this.selectionActive || virtualColumn != 0 || line != this.getLine()) {
            boolean toEdit = false;
            try {
                // A row has bytesPerRow * (columns + 1) - 1 cells, with no separator after the
                // last byte; for example, 16 * 3 - 1 = 47 when bytesPerRow is 16 and columns is 2.
                int spacesPerRow = this.view.bytesPerRow * (this.view.columns + 1) - 1;
                int row = line;
                int column = virtualColumn;
                if (column >= spacesPerRow) {
                    column %= spacesPerRow;
                    row += virtualColumn / spacesPerRow;
                } else {
                    while (column < 0) {
                        column += spacesPerRow;
                        row--;
                    }
                }

                byte[] buf = new byte[this.view.bytesPerRow];
                int idx = this.view.buffer.read(
                        this.view.buffer.pointerAt(row * this.view.bytesPerRow), buf );
                // A read result of -1 puts the caret at column 0 of that row and turns on
                // insertion mode below.
                if (idx == -1) {
                    virtualColumn = 0;
                    line = row;
                    toEdit = true;
                } else {
                    // With 5 bytes read and columns 2, any column at or past 5 * 3 - 1 = 14 is
                    // pulled back to 14, the cell just after the last byte.
                    if ( idx * (view.columns + 1) - 1 <= column) {  // past the last byte of the row
                        virtualColumn = idx * (view.columns + 1) - 1; //  then set last spot
                        line = row;
                    }
                }
            } catch (Exception e) {}

            super.setPosition(line, virtualColumn);

            // Both flags are true only when the row read returned -1, and false otherwise.
            this.selectionActive = toEdit;
            this.editingLeft = toEdit;
            ByteSpan selection;

            Position currentPos = this.view.table.getCell( this.getLine(), this.getColumn() );
            Position anchorPos;

            // The anchor and current cells are put in order, so the ByteSpan always runs from the
            // lower position to the higher.
            if (this.isSelecting()) {
                anchorPos = this.view.table.getCell( this.getAnchorLine(), this.getAnchorColumn() );
                if ( anchorPos.compareTo( currentPos ) <= 0 ) {
                    selection = new ByteSpan(anchorPos,currentPos);
                } else {
                    selection = new ByteSpan(currentPos,anchorPos);
                }
            } else {
                selection = null;
            }

            this.view.setSelection(selection);
            this.view.fireEvent( new BufferChange(this.view,
                                    this.view.buffer,
                                    currentPos,
                                    this.view.getSelection(),
                                    null,
                                    2 ) );
        }
    }

    /**
     * Moves to specified position
     * Optimized to not fire move event if not moved
     * @param pos target position
     */

    public final void moveTo(Position pos) {
        Position oldPos = this.view.table.getCell(this.getLine(), this.getColumn());
        if (oldPos.compareTo( pos ) != 0) {
            // Skipped when the target cell equals the current one, so no event fires.
            Point loc = this.view.table.positionOf(pos);
            // The column passed is one past positionOf's x, the same +1 that getSelectionStart
            // uses.
            this.setPosition(loc.y, loc.x + 1);
        }
    }

    public final Color getSelectionBackground() {
        // An unfocused view uses a fixed light grey instead of the look-and-feel colour.
        if (this.view.hasFocus()) {
            return (Color) UIManager.get("TextArea.selectionBackground");
        } else {
            return unfocusedColor;
        }
    }

    public final Color getSelectionForeground() {
        Color col = null;
        // Falls back to the superclass colour when the view is unfocused or the look and feel
        // gives no colour.
        if (this.view.hasFocus()) {
            col = (Color) UIManager.get("TextArea.selectionForeground");
        }
        if (col != null) {
            return col;
        } else {
            return super.getSelectionForeground();
        }
    }

    public final Point getSelectionStart() {
        Point result = null;
        ByteSpan selection;
        // An empty or missing selection yields null, and otherwise the start cell is shifted one
        // column right.
        if ((selection = this.view.getSelection()) != null &&
                selection.getSpanLength() > 0) {

            Point loc;
            loc = this.view.table.positionOf( selection.start );

            result = new Point(loc.x + 1,loc.y);
        }

        return result;
    }

    public final boolean contains(int line, int column) {
        ByteSpan selection;
        if ((selection = this.view.getSelection()) != null) {
            Point loc = this.view.table.positionOf( selection.start );
            // The cell at positionOf(selection.start) itself always reports false, and every other
            // cell is tested by selection.contains.
            if (loc.x != column || loc.y != line) {
                Position pos = this.view.table.getCell(line, column);
                return selection.contains(pos);
            }
        }
        return false;
    }

    private boolean isInsertionPoint() {
        int spacesPerRow = view.columns + 1;
        // False only when the caret sits on a digit cell, is in digit mode, and points inside the
        // buffer. With columns 2, column 5 gives 5 % 3 = 2, a separator, so it counts as an
        // insertion point.
        if ( this.getColumn() % spacesPerRow != view.columns &&
            !this.selectionActive &&
            this.view.table.getCell(this.getLine(),this.getColumn()).getPosition() <
                this.view.buffer.size )
            return false;
        else
            return true;
    }

    private char[] readRowChars() {
        char[] row = new char[view.columns];
        int line = this.getLine();
        int startColumn = this.getColumn();
        // Rounds down to the byte's first digit cell; with columns 2, column 4 becomes 4 - 1 = 3.
        startColumn -= startColumn % (view.columns + 1);
        GridModel model = this.getPanel().getModel();

        for (int c=0; c < row.length; c++ ) {
            row[c] = model.charAt( line, startColumn+c );
        }
        return row;
    }

    public final void paintCaret(Graphics g) {

        // Paints only while toggled is set.
        if (this.toggled) {
            Rectangle rect = this.getCaretBounds();

            if (this.isInsertionPoint()) {
                g.setColor(this.caretColor);
                // At an insertion point, draws a bar on the left edge if selectionActive is set and
                // on the right edge otherwise. Elsewhere, draws a filled block with the character
                // in white.
                if (this.selectionActive) {
                    g.drawLine(rect.x, rect.y,
                            rect.x, rect.y + rect.height - 1);
                } else {
                    g.drawLine(rect.x + rect.width - 1, rect.y,
                             rect.x + rect.width - 1, rect.y + rect.height - 1 );
                }
            } else {
                char chr = this.view.getCharAt( this.getLine(),
                                          this.getColumn() );
                g.setColor(this.selectionColor);
                g.fillRect(rect.x,rect.y,rect.width,rect.height);

                g.setColor(Color.WHITE);
                g.drawChars(
                    new char[] { chr }, 0, 1, rect.x,
                    rect.y + rect.height + 1 - this.view.descent );
            }
        }
    }

    protected final void handleMouseEvent(MouseEvent me) {
        super.handleMouseEvent(me);
        if (me.getID() == MouseEvent.MOUSE_PRESSED) {
            // A press on or left of the left inset switches the caret to insertion mode.
            if ( me.getPoint().x <= this.view.leftInset) {
                this.selectionActive = true;
            }
        }
    }

    public final void typeDigit(char chr) {
        int spacesPerRow = view.columns + 1;

        int digit = 0;
        ObservableBuffer buffer;
        try {
            // With a non-empty selection, the typed character becomes the first digit and zeros
            // fill the rest. For example, 'a' in radix 16 with 2 columns gives "a0" = 160, and
            // with radix 10 and 3 columns, '3' gives "300", which is over 255 and so ignored.
            if (this.view.getSelection() != null &&
                this.view.getSelection().getSpanLength() > 0) {
                char[] digits = new char[this.view.columns];
                digits[0] = chr;
                for (int d=1 ; d < this.view.columns ; d++) {
                    digits[d] = Integer.toString( 0, this.view.radix ).charAt(0);
                }
                String text = new String(digits);
                digit = Integer.parseInt(text, this.view.radix);
                if (digit < 0 || digit > 255)
                    return;

                int len = (int) this.view.getSelection().getSpanLength();

                // Moves to end - (len - 1), for example end - 2 for a 3-byte edit, before the
                // buffer changes.
                // The move clears the selection, so its start is kept first.
                Position start = this.view.getSelection().start;
                this.moveTo( this.view.getSelection().end.offset(-len + 1) );

                // The whole selection is replaced by a single new byte, and the selection is then
                // cleared.
                this.view.getBuffer().delete(
                    start, len );

                this.view.getBuffer().insertByte(
                    start,
                    digit );

                this.moveRight();
                this.updateView();
                this.view.setSelection( (ByteSpan) null );
                return;
            } else {
                // On a digit cell, the typed character replaces that one digit of the current
                // byte, and the byte is overwritten in place. For example, "3f" with 'a' at digit
                // 0 becomes "af" = 175.
                if ( !this.isInsertionPoint()) {
                    int digitNo = this.getColumn() % spacesPerRow;
                    char[] digits = this.readRowChars();
                    digits[digitNo] = chr;
                    digit = Integer.parseInt(
                        new String(digits), this.view.radix );
                    if (digit < 0 || digit > 255)
                        return;

                    buffer = this.view.getBuffer();
                    Position pos =
                        this.view.table.getCell(
                            this.getLine(),this.getColumn() );

                    byte[] bytes = new byte[] {(byte)digit};
                    buffer.writeRange(pos, bytes, 0, bytes.length);
                    // In editingLeft mode the caret steps once, and it returns to insertion mode
                    // only if it wrapped to column 0.
                    if (this.editingLeft) {
                        this.moveRight();
                        this.editingLeft = true;
                        if (this.getColumn() != 0)
                            return;
                        this.selectionActive = true;
                    } else {
                        this.moveRight();
                        if (!this.isInsertionPoint())
                            return;
                        // When the step reached an insertion point at column 0 of the last row,
                        // the caret moves on only if that row holds at least one byte.
                        if ( this.getColumn() == 0 &&
                             this.getLine() == this.view.getRowCount() - 1) {
                            byte[] test = new byte[this.view.bytesPerRow];
                            int idx = this.view.buffer.read( view.buffer.pointerAt(
                                this.getLine() * this.view.bytesPerRow ),
                                test );
                            if (idx > 0) {
                                this.moveRight();
                            } else {
                                return;
                            }
                        } else {
                            this.moveRight();
                            return;
                        }
                    }
                } else {
                    // At an insertion point, a new byte is inserted whose first digit is the typed
                    // character and whose other digits are zeros.
                    char[] digits = new char[this.view.columns];
                    digits[0] = chr;
                    for (int d = 1 ; d < this.view.columns ; d++) {
                        digits[d] = Integer.toString(0, this.view.radix).charAt(0);
                    }

                    String text = new String(digits);

                    digit = Integer.parseInt( text, this.view.radix );
                    if (digit < 0 || digit > 255)
                        return;

                    int position = this.getColumn();
                    // In digit mode the caret is at a byte's right edge, so the insert goes one
                    // byte further on, columns + 1 cells later.
                    if (!this.selectionActive)
                        position += spacesPerRow;

                    Position pos = this.view.table.getCell(this.getLine(), position);
                    buffer = this.view.getBuffer();
                    buffer.insertByte(pos, digit);

                    // Two steps pass the new byte's first digit and land on its second cell, in
                    // editingLeft mode.
                    this.moveRight();
                    this.moveRight();
                    this.editingLeft = true;
                }
            }
        } catch (NumberFormatException nfe) {}
    }

    public final void deleteSelection(ByteSpan selection) {
        // The caret is moved before deleting; if the computed position is -1, it steps forward one
        // and the two moves after the delete are skipped.
        Position pos = selection.end.offset(-selection.getSpanLength());
        boolean move = true;
        if (pos.getPosition() == -1) {
            move = false;

            pos = pos.offset(1L);
        }
        this.moveTo( pos );
        this.view.getBuffer().delete(
            selection.start, (int) selection.getSpanLength() );

        this.updateView();
        this.view.setSelection((ByteSpan)null);
        if (move) {
            this.moveRight();
            this.moveRight();
        }
        // After a deletion the caret is always in editingLeft mode, and it is in insertion mode if
        // it ended at column 0.
        this.editingLeft = true;
        if (this.getColumn() == 0) {
            this.selectionActive = true;
        }
    }

    protected final void handleKeyEvent(KeyEvent ke) {
        super.handleKeyEvent(ke);

        ByteSpan selection = this.view.getSelection();

        if (ke.getID() == KeyEvent.KEY_PRESSED) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_BACK_SPACE:
                    if (selection != null &&
                        selection.getSpanLength() > 0) {

                        this.deleteSelection(selection);
                    } else {
                        Position pos;
                        // Backspace does nothing unless the caret is at an insertion point.
                        if (this.isInsertionPoint()) {
                            // Deletes the byte before the caret, then keeps stepping left until
                            // the caret sits on an insertion point or reaches column 0.
                            if (this.getColumn() > 0) {
                                pos = this.view.table.getCell(
                                    this.getLine(), this.getColumn() - 1 );

                                this.view.getBuffer().delete(pos, 1);
                                this.moveLeft();
                                if (!this.isInsertionPoint()) {
                                    this.moveLeft();
                                    if (this.getColumn() == 0) {
                                        this.selectionActive = true;
                                    } else {
                                        this.moveLeft();
                                    }
                                    this.editingLeft = true;
                                }
                            } else {
                                // At column 0, the last byte of the previous row is deleted, and
                                // nothing happens on the first row.
                                if (this.getLine() > 0) {
                                    pos = this.view.table.getCell(
                                        this.getLine() - 1,
                                        this.view.getColumnCount() - 1);

                                    this.view.getBuffer().delete(pos, 1);
                                    this.moveLeft();
                                    if (!this.isInsertionPoint()) {
                                        this.moveLeft();
                                        this.moveLeft();
                                    }
                                }
                            }
                        }
                    }
                    break;

                case KeyEvent.VK_DELETE:
                    if (selection != null &&
                        selection.getSpanLength() > 0) {
                        this.deleteSelection(selection);
                    } else {
                        if (this.isInsertionPoint()) {
                            // Delete removes the byte one cell to the right of an insertion point,
                            // and does nothing on a digit cell.
                            Position pos = this.view
                                    .table.getCell(this.getLine(),
                                    this.getColumn()+1);
                            this.view.getBuffer().delete(pos,1);
                        }
                    }
                    break;

                case KeyEvent.VK_END :
                    // End is consumed after the superclass has handled it.
                    ke.consume();
                    break;
            }

        } else {
            if (ke.getID() == KeyEvent.KEY_TYPED) {
                // The OR with SHIFT_MASK equals SHIFT_MASK only when no modifier other than Shift
                // is held, so typed characters with Ctrl or Alt never reach typeDigit.
                if ((ke.getModifiers() | KeyEvent.SHIFT_MASK) ==
                                        KeyEvent.SHIFT_MASK) {
                    this.typeDigit( ke.getKeyChar() ) ;
                    ke.consume();
                }
            }
        }
    }
}
