/*
 * Draws and edits the ASCII column beside a hex view; every cell maps to byte offset row *
 * bytesPerRow + col in the shared buffer. The grid model reads its size, colours and listeners
 * from hex.table and its characters from hex.buffer. The caret holds no selection of its own: it
 * reads and writes the hex editor's ByteSpan, so both columns always show the same range. Typed
 * printable characters change hex.buffer, and the caret then moves one byte on.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

/**
 * The ASCII column of a HexEditor: one character a byte, printable ASCII as itself and anything
 * else as '.'. Typed characters overwrite the byte under the caret (insert at the end) or replace
 * the selection.
 */
public final class AsciiEditor extends TextGridPanel {

    AsciiEditor(final HexEditor hex) {
        super(new GridModel() {
            public int getWidth() {
                return hex.bytesPerRow;
            }

            public int getHeight() {
                return hex.table.getHeight();
            }

            public char charAt(int row, int col) {
                // The offset is computed as a long before multiplying: row 3, col 5 at 16 bytes
                // per row is byte 53.
                int b = hex.buffer.readByte(hex.buffer.pointerAt((long) row * hex.bytesPerRow + col));
                // The -1 that readByte gives for a cell with no byte shows as a blank; 32 to 126
                // show as themselves, e.g. 0x41 as 'A', and 0x0A as '.'.
                return b == -1 ? ' ' : b >= 32 && b < 127 ? (char) b : '.';
            }

            public Color getTextColor() {
                return hex.table.getTextColor();
            }

            public Color getColor(int row) {
                return hex.table.getColor(row);
            }

            public void addListener(TextGridPanel panel) {
                hex.table.addListener(panel);
            }

            public void removeListener(TextGridPanel panel) {
                hex.table.removeListener(panel);
            }
        });
        setSelection(new GridCaret() {
            private long offsetOf(int row, int col) {
                return (long) row * hex.bytesPerRow + col;
            }

            public boolean contains(int row, int col) {
                ByteSpan span = hex.getSelection();
                return span != null && span.contains(hex.buffer.pointerAt(offsetOf(row, col)));
            }

            public Point getSelectionStart() {
                ByteSpan span = hex.getSelection();
                // A missing or zero-length selection has no start cell.
                if (span == null || span.getSpanLength() <= 0) {
                    return null;
                }
                long start = span.start.getPosition();
                // x is the column and y is the row: offset 37 at 16 bytes per row gives (5, 2).
                return new Point((int) (start % hex.bytesPerRow), (int) (start / hex.bytesPerRow));
            }

            public void paintCaret(Graphics g) {
                // The caret appears only in the on phase of its blink, as a one-pixel vertical
                // line at the left edge of its cell.
                if (toggled) {
                    Rectangle r = getCaretBounds();
                    g.setColor(Color.BLACK);
                    g.drawLine(r.x, r.y, r.x, r.y + r.height - 1);
                }
            }

            public void setPosition(int line, int col) {
                super.setPosition(line, col);
                Position caret = hex.buffer.pointerAt(offsetOf(getLine(), getColumn()));
                Position anchor = hex.buffer.pointerAt(offsetOf(getAnchorLine(), getAnchorColumn()));
                // The span is built from the lower position to the higher one, so dragging
                // backwards still gives start before end; when not selecting, the hex selection is
                // cleared.
                hex.setSelection(!isSelecting() ? null : anchor.compareTo(caret) <= 0
                        ? new ByteSpan(anchor, caret) : new ByteSpan(caret, anchor));
            }

            protected void handleKeyEvent(KeyEvent e) {
                // The base class handles navigation first; only plain printable characters typed
                // without Ctrl, Alt or Meta change bytes.
                super.handleKeyEvent(e);
                char c = e.getKeyChar();
                if (e.getID() != KeyEvent.KEY_TYPED || c < 32 || c >= 127
                        || e.isControlDown() || e.isAltDown() || e.isMetaDown()) {
                    return;
                }
                ObservableBuffer buffer = hex.buffer;
                ByteSpan span = hex.getSelection();
                long at = offsetOf(getLine(), getColumn());
                // A selection is deleted and the character is inserted at its start, so 4 selected
                // bytes become 1.
                if (span != null && span.getSpanLength() > 0) {
                    at = span.start.getPosition();
                    buffer.delete(span.start, (int) span.getSpanLength());
                    buffer.insertByte(buffer.pointerAt(at), c);
                } else if (at < buffer.size) {
                    buffer.writeRange(buffer.pointerAt(at), new byte[] {(byte) c}, 0, 1);
                } else {
                    buffer.insertByte(buffer.pointerAt(at), c);
                }
                at++;
                // The caret moves past the written byte and wraps rows: offset 15 at 16 per row
                // becomes 16, which is row 1, column 0.
                setPosition((int) (at / hex.bytesPerRow), (int) (at % hex.bytesPerRow));
                e.consume();
            }
        });
    }
}
