/*
 * Grid model that shows a HexEditor's buffer as text rows of bytesPerRow bytes, each byte written
 * as columns digits in the editor's radix with one space between bytes. charAt caches the last
 * formatted row, so reading many characters of one row formats it once. getCell and positionOf map
 * between grid cells and buffer positions, and getColor alternates two row backgrounds.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.util.LinkedList;

final class HexTableModel implements GridModel {
	LinkedList listeners;
	int cachedRow;
	String cachedLine;
	private Color evenColor;
	private Color oddColor;
	private HexEditor hexView;

	public HexTableModel(HexEditor view) {
		this.hexView = view;
		this.cachedRow = 0;
		this.cachedLine = null;
		this.evenColor = new Color(254, 254, 254);
		this.oddColor = new Color(237, 243, 254);
		this.listeners = new LinkedList();
	}

	/**
	 * Each byte takes columns digits plus a separator, less the final separator, e.g. 16 bytes at
	 * 2 digits gives 16*3-1 = 47 characters.
	 */
	public final int getWidth() {
		return this.hexView.bytesPerRow * (hexView.columns + 1) - 1;
	}

	/**
	 * Integer division plus one counts a partial last row, e.g. size 33 at 16 per row gives 3; an
	 * exact multiple such as 32 also gets an extra row, giving 3.
	 */
	public final int getHeight() {
		return this.hexView.buffer.size / this.hexView.bytesPerRow + 1;
	}

	public final char charAt(int row, int column) {
		if (cachedLine == null || cachedRow != row) {
			cachedRow = row;
			cachedLine = formatRow(row);
		}
		return cachedLine.charAt(column);
	}

	public final Color getTextColor() {
		if (this.hexView.isEnabled()) {
			return Color.BLACK;
		} else {
			return Color.DARK_GRAY;
		}
	}

	public final Color getColor(int row) {
		if (row % 2 == 0) {
			return this.evenColor;
		} else {
			return this.oddColor;
		}
	}

	public final void addListener(TextGridPanel listener) {
		this.listeners.add(listener);
	}
	public final void removeListener(TextGridPanel listener) {
		this.listeners.remove(listener);
	}

	private String formatRow(int row) {
		StringBuilder builder = new StringBuilder();
		String symbol;
		String padding;
		int count = 0;
		int i, j;
		byte[] data = new byte[this.hexView.bytesPerRow];

		// A failed read leaves count at 0, so the row renders as spaces only.
		try {
			count = this.hexView.buffer.read(this.hexView.buffer.pointerAt(row * 
					this.hexView.bytesPerRow), data);
		} catch (Exception error) {
			;
		}
		for (i = 0; i < count; i++) {
			if (i > 0) {
				builder.append(' ');
			}
			symbol = Integer.toString(0xff & data[i], this.hexView.radix);
			// left-pad each byte with zeros up to the digit count
			for (j = symbol.length(); j < this.hexView.columns; ) {
				padding = Integer.toString(0, this.hexView.radix);
				j += padding.length();
				builder.append(padding);
			}
			builder.append(symbol);
		}
		// Short rows, such as the last partial one, are padded with spaces so every column below
		// getWidth can be read.
		j = getWidth();
		while (builder.length() < j) {
			builder.append(' ');
		}
		return builder.toString();
	}

	/**
	 * Each byte owns columns+1 characters, so column / (columns+1) picks it, e.g. at 2 digits
	 * column 4 is byte 1 of the row.
	 */
	public final Position getCell(int row, int column) {
		return this.hexView.buffer.pointerAt(row * this.hexView.bytesPerRow + 
				column / (this.hexView.columns + 1));
	}

	/**
	 * x is the slot just before the byte's first digit, e.g. byte 1 at 2 digits gives 1*3-1 = 2,
	 * and the first byte of a row gives -1.
	 */
	public final Point positionOf(Position position) {
		long p = position.getPosition();
		Point point = new Point();
		point.y = (int) (p / this.hexView.bytesPerRow);
		point.x = (int) (p % this.hexView.bytesPerRow) * (this.hexView.columns + 1) - 1;
		return point;
	}
}
