/*
 * Event raised by a grid caret; EventObject keeps only the caret, which listeners get back through
 * getSource.
 */
package unnamed;

import java.util.EventObject;

public final class GridCaretEvent extends EventObject {
  public GridCaretEvent(GridCaret source, int row, int col, int state,
      int newRadix, int type) {
    super(source);
  }
}
