/*
 * Keeps JComboBox's widths but pins preferred, minimum and maximum height to the given value, so
 * no layout stretches or squeezes it vertically; the editor argument is not kept.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box of fixed height.
 */
final class ChoiceComboBox extends JComboBox {
    private int height;

    ChoiceComboBox(ChoiceEditor editor, ComboBoxModel model, int height) {
        super(model);
        this.height = height;
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, height);
    }
}
