/*
 * Swing panel showing one centered label in the given text color on the given background, framed
 * by a gray line with a two-pixel right margin.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LabeledPanel extends JPanel {

    public LabeledPanel(String text, Color textColor, Color background) {
        // Null text shows as empty.
        if (text == null) {
            text = "";
        }
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2), BorderFactory.createLineBorder(Color.GRAY)));
        setLayout(new BorderLayout());
        JLabel label;
        (label = new JLabel("<html><center>" + text)).setHorizontalAlignment(0);
        label.setFont(new Font("Dialog", 3, 16));
        label.setForeground(textColor);
        JPanel panel;
        (panel = new JPanel()).setLayout(new BoxLayout(panel, 0));
        panel.setBackground(background);
        panel.add(label);
        add(panel, "Center");
    }
}
