/*
 * Component that draws a double rectangle in the highlight color around a target panel, and can
 * start a Swing timer that fires every given number of milliseconds to a BlinkListener. setTarget
 * shows the overlay for a panel or hides it for null. paintComponent remembers which window held
 * the target at the last paint, so it can repaint a different or former window.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class HighlightOverlay extends JComponent {
    private ElementPanel target;
    long startTime;
    private Window highlightWindow;

    public final void setTarget(ElementPanel newTarget) {
        target = newTarget;
        // startTime is cleared here; startBlink sets it again to the time the timer starts.
        startTime = 0;
        if (target == null) {
            setVisible(false);
        } else {
            setVisible(true);
            repaint();
        }
    }

    public final void startBlink(int duration) {
        if (target != null) {
            long time = System.currentTimeMillis();
            Timer t;
            (t = new Timer(duration, null)).addActionListener(new BlinkListener(this, time, t));
            startTime = time;
            t.start();
        }
    }

    @Override
    protected final void paintComponent(Graphics g) {
        if (target != null) {
            g.setColor(DocumentWindow.highlightColor);
            Window w;
            if ((w = SwingUtils.getWindowAncestor(target)) != null) {
                // Draws only when the target's window matches the one seen at the last paint;
                // otherwise it repaints that window and draws on a later paint.
                if (highlightWindow == w) {
                    Point offset = SwingUtilities.convertPoint(target.getParent(), target.getX(), target.getY(), this);
                    // The two rectangles are nested one pixel apart, which gives a two-pixel frame
                    // around the target.
                    g.drawRect(offset.x - 2, offset.y - 1, target.getWidth() + 2, target.getHeight() + 1);
                    g.drawRect(offset.x - 3, offset.y - 2, target.getWidth() + 4, target.getHeight() + 3);
                } else {
                    w.repaint();
                }
                highlightWindow = w;
            } else if (highlightWindow != null) {
                highlightWindow.repaint();
                highlightWindow = null;
            }
        }
    }
}
