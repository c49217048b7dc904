package unnamed;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * A button showing a swatch of the editor's current colour.
 */
final class ColorButton extends JButton {
    private ColorEditor owner;

    ColorButton(ColorEditor owner) {
        this.owner = owner;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(owner.currentColor);
        g.fillRect(4, 4, getWidth() - 8, getHeight() - 8);
    }
}
