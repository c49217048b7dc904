package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Caret and selection controller of a TextGridPanel: a caret cell and an anchor cell, moved by the
 * arrow keys, Home, End and the mouse; Shift or a drag keeps the anchor and so selects.
 */
public abstract class GridCaret {
    /** Blink phase: the caret is painted while this is on. */
    boolean toggled = true;
    TextGridPanel component;

    private int line;
    private int column;
    private int anchorLine;
    private int anchorColumn;
    private boolean extending;

    public void attach(TextGridPanel panel) {
        component = panel;
        panel.addKeyListener(new KeyForwarder(this));
        MouseForwarder mouse = new MouseForwarder(this);
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        Timer blink = new Timer(500, new ToggleRepaintListener(this));
        blink.start();
    }

    public abstract boolean contains(int row, int col);

    /** The (column, row) cell where the selection starts, or null with no selection. */
    public abstract Point getSelectionStart();

    public abstract void paintCaret(Graphics g);

    public boolean hasSelection() {
        return getSelectionStart() != null;
    }

    public final int getLine() {
        return line;
    }

    public final int getColumn() {
        return column;
    }

    public final int getAnchorLine() {
        return anchorLine;
    }

    public final int getAnchorColumn() {
        return anchorColumn;
    }

    public final boolean isSelecting() {
        return line != anchorLine || column != anchorColumn;
    }

    public final TextGridPanel getPanel() {
        return component;
    }

    public void moveLeft() {
        if (column > 0) {
            setPosition(line, column - 1);
        } else if (line > 0) {
            setPosition(line - 1, component.getColumnCount() - 1);
        }
    }

    public void moveRight() {
        if (column < component.getColumnCount() - 1) {
            setPosition(line, column + 1);
        } else if (line < component.getRowCount() - 1) {
            setPosition(line + 1, 0);
        }
    }

    public void moveUp() {
        setPosition(line - 1, column);
    }

    public void moveDown() {
        setPosition(line + 1, column);
    }

    /** Moves the caret, clamped to the grid; the anchor follows unless a selection is being extended. */
    public void setPosition(int newLine, int newColumn) {
        Rectangle old = getRepaintBounds();
        line = Math.max(0, Math.min(newLine, component.getRowCount() - 1));
        column = Math.max(0, Math.min(newColumn, component.getColumnCount() - 1));
        if (!extending) {
            anchorLine = line;
            anchorColumn = column;
        }
        toggled = true;
        component.repaint(old);
        component.repaint(getRepaintBounds());
        updateView();
    }

    public Rectangle getCaretBounds() {
        return component.getCellBounds(line, column);
    }

    public Rectangle getRepaintBounds() {
        Rectangle r = getCaretBounds();
        r.grow(1, 1);
        return r;
    }

    /** Scrolls the caret into view. */
    public void updateView() {
        component.scrollRectToVisible(getCaretBounds());
    }

    public Color getSelectionBackground() {
        return UIManager.getColor("TextArea.selectionBackground");
    }

    public Color getSelectionForeground() {
        return UIManager.getColor("TextArea.selectionForeground");
    }

    /** Arrow keys, Home and End; Shift extends the selection. */
    protected void handleKeyEvent(KeyEvent e) {
        extending = e.isShiftDown() && e.getID() == KeyEvent.KEY_PRESSED;
        if (e.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT: moveLeft(); break;
            case KeyEvent.VK_RIGHT: moveRight(); break;
            case KeyEvent.VK_UP: moveUp(); break;
            case KeyEvent.VK_DOWN: moveDown(); break;
            case KeyEvent.VK_HOME: setPosition(line, 0); break;
            case KeyEvent.VK_END: setPosition(line, component.getColumnCount() - 1); break;
            default: return;
        }
        e.consume();
    }

    /** A press takes the focus and puts the caret on the cell under the pointer. */
    protected void handleMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            component.requestFocusInWindow();
            extending = e.isShiftDown();
            Point cell = component.pointToCell(e.getPoint());
            setPosition(cell.y, cell.x);
        }
    }

    /** A drag extends the selection to the cell under the pointer. */
    void handleMouseMotion(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            extending = true;
            Point cell = component.pointToCell(e.getPoint());
            setPosition(cell.y, cell.x);
        }
    }
}
