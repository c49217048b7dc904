/*
 * Scrollable Swing component that draws a character grid from a GridModel in an 11-point
 * monospaced font and overlays a GridCaret selection. Cell size comes from font metrics taken once
 * in the constructor, plus fixed 2-pixel insets. pointToCell and getCellBounds convert between
 * pixels and cells, and painting, scroll increments and selection queries build on them. The panel
 * listens to its model: setModel moves that registration, and setSelection attaches the caret.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class TextGridPanel
        extends JComponent
        implements RefreshableView, Scrollable
{
	private static Font plainFont = new Font("Monospaced", Font.PLAIN, 11);
	private static Font boldFont = new Font("Monospaced", Font.BOLD, 11);
	private static Font italicFont = new Font("Monospaced", Font.ITALIC, 11);
	private static Font boldItalicFont = new Font("Monospaced", Font.BOLD | Font.ITALIC, 11);

	/**
	 * The height in pixels of a single line.
	 */
	private int rowHeight;

	/**
	 * The width in pixels of a single character, assuming a
	 * fixed-width font.
	 */
	public int charWidth;
	public int descent;
	public int leftInset;
	private int topInset;

	private GridModel model;

	private GridCaret selection;

	/* --- Construction --- */

	public TextGridPanel(GridModel model) {
		setFont(plainFont);

		// Row height is one less than the font's line height, and charWidth is the width of '0',
		// which holds for every glyph of a monospaced font.
		rowHeight = getFontMetrics(plainFont).getHeight() - 1;
		charWidth = getFontMetrics(plainFont).charWidth('0');
		descent = getFontMetrics(plainFont).getDescent();
		setModel(model);

		topInset = 2;
		leftInset = 2;

		setOpaque(true);
		setFocusable(true);
		setAutoscrolls(true);
	}

	public final GridModel getModel() {
		return model;
	}

	public final void setModel(GridModel model) {
		// The listener is removed from the old model before the switch, so changes there no longer
		// reach this panel.
		if (this.model != null) {
			this.model.removeListener(this);
		}
		this.model = model;
		if (model != null) {
			model.addListener(this);
		}
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// For example, an 80x25 grid with 7-pixel characters and 13-pixel rows gives 2 + 560 = 562
		// by 2 + 325 = 327; no right or bottom inset is added.
		return new Dimension(leftInset + model.getWidth() * charWidth,
				topInset + model.getHeight() * rowHeight);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final void setSelection(GridCaret selection) {
		this.selection = selection;
		// The caret must be non-null, because attach is called on it immediately.
		selection.attach(this);
	}

	/* --- Query methods --- */

	public final int getRowCount() {
		return model.getHeight();
	}

	public final int getColumnCount() {
		return model.getWidth();
	}

	/**
	 * Convert a panel-local x-y coordinate into the enclosing cell's row
	 * and column indices.
	 */
	public final Point pointToCell(Point p) {
		// Integer division truncates toward zero; for example, with topInset 2 and rowHeight 13, y
		// = 30 gives 28 / 13 = row 2.
		int row = (p.y - topInset) / rowHeight;
		int col = (p.x - leftInset) / charWidth;

		// Correct for cases where the coordinate is outside the
		// range of valid cells.
		if (row < 0) {
			row = 0;
		}
		// With an empty model, row becomes 0 and then -1 here, so an empty grid yields -1 indices.
		if (row >= getRowCount()) {
			row = getRowCount() - 1;
		}
		if (col < 0) {
			col = 0;
		}
		if (col >= getColumnCount()) {
			col = getColumnCount() - 1;
		}

		return new Point(col, row);
	}

	/**
	 * Return the bounds of the given cell.
	 */
	public final Rectangle getCellBounds(int row, int col) {
		return new Rectangle(col * charWidth + leftInset,
				row * rowHeight + topInset,
				charWidth,
				rowHeight);
	}

	public final char getCharAt(int row, int col) {
		return model.charAt(row, col);
	}

	public final void refresh() {
		revalidate();
		repaint();
	}

    /* Methods of the Scrollable interface */

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect,
										  int orientation,
										  int direction) {
		int increment = 0;

		if (orientation == SwingConstants.VERTICAL) {
			if (direction < 0) {
				// Moving back scrolls by the part of the top row already passed, and moving
				// forward by the rest of it, so the view lands on row boundaries; for example, 28
				// % 13 = 2 back or 11 forward. An already aligned view moves by a full row.
				increment = (visibleRect.y - topInset)%rowHeight;
			}
			else {
				increment = rowHeight - (visibleRect.y - topInset)%rowHeight;
			}
			if (increment <= 0) {
				increment = rowHeight;
			}
		}
		else if (orientation == SwingConstants.HORIZONTAL) {
			if (direction < 0) {
				// Columns are aligned the same way, using charWidth and leftInset.
				increment = (visibleRect.x - leftInset)%charWidth;
			}
			else {
				increment = charWidth - (visibleRect.x - leftInset)%charWidth;
			}
			if (increment <= 0) {
				increment = charWidth;
			}
		}
		return increment;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect,
										   int orientation,
										   int direction) {
		int increment = 0;

		if (orientation == SwingConstants.VERTICAL) {
			// A page is the visible height less one row, plus the unit increment computed as if
			// the view started at the last visible row, so one row stays visible and the page ends
			// on a boundary.
			increment =
					visibleRect.height - rowHeight
							+ getScrollableUnitIncrement(new Rectangle(visibleRect.x,
							visibleRect.y +
									visibleRect.height -
									rowHeight,
							visibleRect.width,
							visibleRect.height),
					orientation,
					direction);
		}
		else if (orientation == SwingConstants.HORIZONTAL) {
			increment =
					visibleRect.width - charWidth
							+ getScrollableUnitIncrement(new Rectangle(visibleRect.x +
							visibleRect.width -
							charWidth,
							visibleRect.y,
							visibleRect.width,
							visibleRect.height),
					orientation,
					direction);
		}
		return increment;
	}

	/**
	 * Returning false keeps the panel at its preferred size inside a viewport, which then scrolls
	 * instead of stretching it.
	 */
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	@Override
	public void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;

		// Opaque components are responsible for their own background.
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fill(g.getClip());
		}

		// Paint the contents
		Rectangle clip = g.getClipBounds();
		// Only cells touched by the clip rectangle are colored and drawn; pointToCell clamps both
		// corners into the grid.
		Point start = pointToCell(new Point(clip.x, clip.y));
		Point end = pointToCell(new Point(clip.x + clip.width, clip.y + clip.height));
		for (int row = start.y; row <= end.y; row++) {
			Color background = getBackground();
			int backgroundStart = 0;
			Color foreground = getForeground();
			int foregroundStart = 0;

			// Scan this row, pulling out the colors so we can use an
			// attributed char iterator.
			Rectangle cellBounds = getCellBounds(row, 0);
			// The baseline is the bottom of the row minus the font descent.
			int y = cellBounds.y + cellBounds.height - descent;
			// The string holds the whole row, but color runs are added only for the clipped
			// columns.
			AttributedString rowString = new AttributedString(getRowText(row));
			rowString.addAttribute(TextAttribute.FONT, plainFont);
			int col = start.x;
			for (; col <= end.x; col++) {
				Color c1, c2;

				// Check whether this point is within the selection
				if (selection != null
						&& selection.hasSelection()
						&& selection.contains(row, col)) {
					c1 = selection.getSelectionBackground();
					c2 = selection.getSelectionForeground();
				}
				else {
					// Unselected cells use the model's per-row background and one shared text
					// color.
					c1 = model.getColor(row);
					c2 = model.getTextColor();
				}

				// Update the colors to reflect this cell
				if (!foreground.equals(c2)) {
					if (col > 0) {
						rowString.addAttribute(TextAttribute.FOREGROUND, foreground,
								foregroundStart,
								col);
					}
					foreground = c2;
					foregroundStart = col;
				}
				if (!background.equals(c1)) {
					if (col > 0) {
						rowString.addAttribute(TextAttribute.BACKGROUND, background,
								backgroundStart,
								col);
					}
					background = c1;
					backgroundStart = col;
				}

			}
			// These close the runs still open; col is end.x + 1 at this point.
			rowString.addAttribute(TextAttribute.FOREGROUND, foreground, foregroundStart, col);
			rowString.addAttribute(TextAttribute.BACKGROUND, background, backgroundStart, col);
			// Translating to the inset and baseline lets the row be drawn at the origin; the
			// reverse translation restores the Graphics for the next row.
			g.translate(leftInset, y);
			g.drawString(rowString.getIterator(), 0, 0);
			g.translate(-leftInset, -y);
		}

		// Paint the selection highlight
		if (selection != null && hasActiveFocus()) {
			// The caret is painted only while the panel has focus and is enabled.
			selection.paintCaret(g);
		}
	}

	/**
	 * Whether this panel has focus and is enabled.
	 */
	public boolean hasActiveFocus() {
		return hasFocus() && isEnabled();
	}

	public final int getSelectionY() {
		int y = 0;
		if (selection != null && selection.hasSelection()) {
			Point p = selection.getSelectionStart();
			// This is the pixel offset of the selection's first row, without the top inset; it is
			// 0 when there is no selection.
			y = rowHeight * p.y;
		}
		return y;
	}

	public String getSelectedText() {
		String text = null;
		if (selection != null && selection.hasSelection()) {
			Point p = selection.getSelectionStart();
			StringBuilder buf = new StringBuilder();
			int col = p.x;
			// Characters are collected from the selection start while the caret contains them, and
			// each later row restarts at column 0. All rows down to the last are scanned, and no
			// line separators are added.
			for (int row = p.y; row < getRowCount(); row++) {
				while (col < getColumnCount() && selection.contains(row, col)) {
					buf.append(getCharAt(row, col));
					col++;
				}
				col = 0;
			}
			text = buf.toString();
		}
		return text;
	}

	private String getRowText(int row) {
		// Each row string has exactly getColumnCount() characters, so attribute indices line up
		// with column numbers.
		char[] text = new char[getColumnCount()];
		for (int col = 0; col < text.length; col++) {
			text[col] = getCharAt(row, col);
		}
		return new String(text);
	}
}
