package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Blinks the highlight ring a few times and then hides it. A newer target or blink changes the
 * overlay's start time, which ends this one.
 */
final class BlinkListener implements ActionListener {
    private HighlightOverlay overlay;
    private long startTime;
    private Timer timer;
    private int ticks;

    BlinkListener(HighlightOverlay overlay, long startTime, Timer timer) {
        this.overlay = overlay;
        this.startTime = startTime;
        this.timer = timer;
    }

    public final void actionPerformed(ActionEvent e) {
        if (overlay.startTime != startTime) {
            timer.stop();
        } else if (++ticks > 6) {
            timer.stop();
            overlay.setTarget(null);
        } else {
            overlay.setVisible(!overlay.isVisible());
        }
    }
}
