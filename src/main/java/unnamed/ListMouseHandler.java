/*
 * Mouse handler for the definition chooser list. On a popup trigger over an item it selects that
 * item and shows the frame's list popup at the pointer. On mouse movement it sets the list tooltip
 * to the file path of the hovered entry.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class ListMouseHandler extends MouseAdapter implements MouseMotionListener {
  private DefinitionChooserFrame frame;

  @Override
  public final void mousePressed(MouseEvent e) {
    // Both press and release are checked because platforms differ on which event is the popup
    // trigger.
    showPopup(e);
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    showPopup(e);
  }

  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      int index = frame.definitionList.locationToIndex(e.getPoint());

      if (index != -1) {
        frame.definitionList.setSelectedIndex(index);
        frame.listPopupMenu.show(frame.definitionList, e.getX(), e.getY());
      }
    }
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    Point p = e.getPoint();
    int index = frame.definitionList.locationToIndex(p);
    if (index == -1) {
      return;
    }
    FileEntry e2 = (FileEntry) frame.definitionList.getModel().getElementAt(
        index);

    frame.definitionList.setToolTipText("Loaded from file " + e2.filePath + ".");
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
  }

  ListMouseHandler(DefinitionChooserFrame frame) {
    this.frame = frame;
  }
}
