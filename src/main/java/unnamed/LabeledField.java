package unnamed;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/**
 * An editor that shows the field's label and its widget in one row. Subclasses create the widget
 * in initLabel and add it to the panel in setupLayout, calling super first in both.
 */
public abstract class LabeledField extends ElementPanel {
    protected JLabel label;

    public LabeledField(DocumentWindow owner, Property field) {
        super(owner, field);
        initLabel(field);
        setupLayout(field);
    }

    protected void initLabel(Property field) {
        label = new JLabel(field.getLabel());
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
    }

    protected void setupLayout(Property field) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(label);
    }

    /** Aligns the label text, for example SwingConstants.RIGHT in a horizontal row. */
    public void setLabelAlignment(int alignment) {
        label.setHorizontalAlignment(alignment);
    }
}
