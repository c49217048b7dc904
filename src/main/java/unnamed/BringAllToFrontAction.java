/*
 * Menu action that raises every visible, non-minimized window except the hidden root, then raises
 * the active window last so it stays frontmost. updateEnabled enables the action only when at
 * least one such window exists. Both methods walk the shared WindowUtils.allWindows collection.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

// Bring All to Front [B]

public final class BringAllToFrontAction extends AbstractAction {
  BringAllToFrontAction() {
    putValue(NAME, "Bring All to Front");
    // The mnemonic is set only when the mrj.version system property is absent.
    if (System.getProperty("mrj.version") == null)
      putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_B));
  }

  public final void actionPerformed(ActionEvent e) {
    Window event = WindowUtils.getActiveWindow();
    Iterator it = WindowUtils.allWindows.iterator();

    while (it.hasNext()) {
      Window window = (Window) it.next();
      if (window != WindowUtils.hiddenRoot && window.isVisible()) {
        // bring non-minimized windows to front
        if (!WindowUtils.titleFor(window).minimized)
          SwingUtils.bringToFront(window);
      }
    }
    // Raising this window after the loop keeps the window that was active before the action on
    // top.
    if (event != null && event != WindowUtils.hiddenRoot)
      SwingUtils.bringToFront(event);
  }

  public final void updateEnabled() {
    Iterator it = WindowUtils.allWindows.iterator();

    while (it.hasNext()) {
      Window window = (Window) it.next();
      if (window != WindowUtils.hiddenRoot && window.isVisible())
        if (!WindowUtils.titleFor(window).minimized) {
          setEnabled(true);
          return;
        }
    }
    setEnabled(false);
  }
}
