/*
 * Sends a WINDOW_CLOSING event to the window, so the action runs the same closing listeners and
 * default close operation as the title-bar close button.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * An action to simulate window closing.
 */

public final class WindowClosingAction extends AbstractAction {

   private Window window;


   public WindowClosingAction(Window window) {
      this.window = window;
   }


   public final void actionPerformed(ActionEvent e) {
      window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
   }

}
