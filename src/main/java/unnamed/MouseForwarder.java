/*
 * Relays every mouse event to a GridCaret. Button, enter and exit events go to handleMouseEvent,
 * and moves and drags go to handleMouseMotion, so one instance registered as both listeners routes
 * a component's mouse input to that caret.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

final class MouseForwarder implements MouseListener, MouseMotionListener {

   private GridCaret target;


   MouseForwarder(GridCaret target) {
      this.target = target;
   }


   public final void mouseClicked(MouseEvent e) {
      target.handleMouseEvent(e);
   }


   public final void mouseDragged(MouseEvent e) {
      target.handleMouseMotion(e);
   }


   public final void mouseEntered(MouseEvent e) {
      target.handleMouseEvent(e);
   }


   public final void mouseExited(MouseEvent e) {
      target.handleMouseEvent(e);
   }


   public final void mouseMoved(MouseEvent e) {
      target.handleMouseMotion(e);
   }


   public final void mousePressed(MouseEvent e) {
      target.handleMouseEvent(e);
   }


   public final void mouseReleased(MouseEvent e) {
      target.handleMouseEvent(e);
   }

}
