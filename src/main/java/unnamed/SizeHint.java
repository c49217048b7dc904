/*
 * Sets each labelled row's label to the widest natural label width. It then stacks all of the
 * panel's components in one GroupLayout column, where each row may widen but keeps its preferred
 * height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Lays the rows of a vertical section out in one column with a GroupLayout. The labels of the
 * labelled rows get one width and are right-aligned, so that their widgets line up.
 */
final class SizeHint {

    SizeHint(JPanel panel, FieldGroup group) {
        layoutFields(panel, group);
    }

    void layoutFields(JPanel panel, FieldGroup group) {
        int labelWidth = 0;
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof LabeledField) {
                LabeledField row = (LabeledField) c;
                // Sizes fixed by an earlier layout are cleared first, so the preferred width
                // measured next is the label's natural one.
                row.label.setMinimumSize(null);
                row.label.setPreferredSize(null);
                row.label.setMaximumSize(null);
                labelWidth = Math.max(labelWidth, row.label.getPreferredSize().width);
            }
        }

        GroupLayout layout = new GroupLayout(panel);
        GroupLayout.ParallelGroup column = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        for (int i = 0; i < panel.getComponentCount(); i++) {
            Component c = panel.getComponent(i);
            if (c instanceof LabeledField) {
                LabeledField row = (LabeledField) c;
                row.setLabelAlignment(SwingConstants.TRAILING);
                // All three sizes are pinned so GroupLayout neither stretches nor shrinks the
                // label; for example, labels 40 and 70 pixels wide both become 70 wide.
                Dimension size = new Dimension(labelWidth, row.label.getPreferredSize().height);
                row.label.setMinimumSize(size);
                row.label.setPreferredSize(size);
                row.label.setMaximumSize(size);
            }
            // Horizontally a row may grow up to Short.MAX_VALUE and so fill the panel width;
            // vertically it is held at its preferred height.
            column.addComponent(c, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            rows.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
        }
        layout.setHorizontalGroup(column);
        layout.setVerticalGroup(rows);
        panel.setLayout(layout);
    }
}
