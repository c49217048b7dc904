package unnamed;

import java.awt.Dimension;

/**
 * The hex grid of a byte buffer, bytesPerRow bytes a row, with the ASCII column to its right. It
 * holds the caret and the selection, which both columns show.
 */
public final class HexEditor extends TextGridPanel {
    ObservableBuffer buffer;
    int bytesPerRow = 16;
    /** Digits per byte. */
    int columns = 2;
    int radix = 16;
    HexTableModel table;

    private final HexCaret caret;
    private final AsciiEditor ascii;
    private ByteSpan selection;

    public HexEditor(ObservableBuffer buffer) {
        super(null);
        this.buffer = buffer;
        setModel(table = new HexTableModel(this));
        caret = new HexCaret(this);
        setSelection(caret);
        buffer.addObserver(new ResetObserver(this));
        ascii = new AsciiEditor(this);
        add(ascii);
    }

    public ObservableBuffer getBuffer() {
        return buffer;
    }

    public Position getCaret() {
        return table.getCell(caret.getLine(), caret.getColumn());
    }

    public void setCaret(Position p) {
        caret.moveTo(p);
    }

    public ByteSpan getSelection() {
        return selection;
    }

    public void setSelection(ByteSpan selection) {
        this.selection = selection;
        repaint();
        ascii.repaint();
    }

    public void selectHexColumn() {
        requestFocusInWindow();
    }

    public void selectAsciiColumn() {
        ascii.requestFocusInWindow();
    }

    /** Tells the ASCII column that the caret or the selection moved. */
    public void fireEvent(BufferChange change) {
        ascii.repaint();
    }

    private int gridWidth() {
        return super.getPreferredSize().width + 2 * charWidth;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension hex = super.getPreferredSize();
        Dimension text = ascii.getPreferredSize();
        return new Dimension(gridWidth() + text.width, Math.max(hex.height, text.height));
    }

    @Override
    public void doLayout() {
        ascii.setBounds(gridWidth(), 0, ascii.getPreferredSize().width, ascii.getPreferredSize().height);
    }
}
