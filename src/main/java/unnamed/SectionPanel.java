/*
 * Panel for a FieldGroup that builds a component for each child property through the window's
 * ComponentBuilder, in a style chosen by alignment. Style 4 places the children in an inner panel
 * behind a CollapseToggle, and styles 2 and 3 place them in a PanelToggleAction's content panel.
 * Other styles lay them into the section itself, with a titled border on panel when the group has
 * a label and plain options. The size overrides let the section stretch to full width while
 * capping its height, and detach removes the CollapseToggle's listeners and references. Refresh
 * work is deferred to the event thread through PanelRefresher.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public final class SectionPanel extends ElementPanel implements Refreshable {
    public DisclosurePanel contentPanel;
    public CollapseToggle bodyHolder;

    JPanel innerPanel;
    private SizeHint layoutHelper;
    // Layout style: 1 lays the children out in a row, 2 and 3 use a section tab, 4 a button that opens the body in its own window.
    public int alignment;

    public SectionPanel(DocumentWindow render, FieldGroup field, int alignment) {
        super(render, field);

        this.alignment = alignment;
        // Children go into this panel unless one of the styles below swaps innerPanel for a nested
        // container.
        innerPanel = this;

        setAlignmentX(Component.CENTER_ALIGNMENT);

        if (alignment == 4) {
            innerPanel = new JPanel();
            innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));

            panel.setLayout(new BorderLayout());
            panel.add(bodyHolder = new CollapseToggle(this, field, innerPanel));

            // Height is capped at the toggle's preferred height so that a vertical parent layout
            // does not stretch it.
            int preferredHeight = panel.getPreferredSize().height;
            panel.setMaximumSize(new Dimension(Short.MAX_VALUE, preferredHeight));
        } else if (alignment != 2 && alignment != 3) {
            // A titled border is added only when the group has a label and has options that are
            // neither an ArrayField nor a ViewDescriptor.
            if (field.getLabel() != null && field.getOptions() != null && !(field.getOptions() instanceof ArrayField) && !(field.getOptions() instanceof ViewDescriptor)) {
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

                String title = field.getLabel();
                Border border = BorderFactory.createTitledBorder(title);
                panel.setBorder(border);
            }
        } else {
            // Style 3 passes true to the toggle and style 2 passes false.
            contentPanel = new PanelToggleAction(this, field.getLabel(), alignment == 3);

            panel.setLayout(new BorderLayout());
            panel.add(contentPanel);

            innerPanel = contentPanel.contentPanel;
            // A titled border with a null title draws the border line with no text.
            innerPanel.setBorder(BorderFactory.createTitledBorder((String) null));
        }

        // Only row style (1) is horizontal. For that style, populateFields right-aligns labels
        // instead of counting labeled fields for a shared label layout.
        int horizontal = (alignment == 1) ? 1 : 0;
        populateFields(innerPanel, field, horizontal == 0);

        // This runs after populateFields, so for row style it replaces the Y_AXIS layout that
        // method set on this same panel.
        if (horizontal != 0) {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        }
    }

    @Override
    public final Dimension getMaximumSize() {
        // Row style takes the tallest child maximum height plus the border's top and bottom
        // insets; for example, children with maximum heights 20 and 30 and insets of 5 and 5 give
        // 40.
        if (alignment == 1) {
            int maxHeight = 0;

            for (int i = 0; i < panel.getComponentCount(); i++) {
                Component component = panel.getComponent(i);
                int childMaxHeight = component.getMaximumSize().height;

                if (childMaxHeight > maxHeight) {
                    maxHeight = childMaxHeight;
                }
            }

            Border panelBorder = panel.getBorder();

            if (panelBorder != null) {
                Insets insets = panelBorder.getBorderInsets(panel);

                if (insets != null) {
                    maxHeight += insets.top + insets.bottom;
                }
            }

            return new Dimension(Short.MAX_VALUE, maxHeight);
        } else if (alignment == 2 || alignment == 3) {
            // Expects the DisclosurePanel added in the constructor to be panel's first child.
            // While it is selected, the height is capped at its preferred height.
            DisclosurePanel section = (DisclosurePanel) panel.getComponent(0);

            if (section.isSelected()) {
                int preferredHeight = panel.getPreferredSize().height;

                return new Dimension(Short.MAX_VALUE, preferredHeight);
            }
        }

        // In every other case, the inherited maximum height is kept and the width is allowed to
        // grow to Short.MAX_VALUE.
        Dimension maxSize = super.getMaximumSize();
        maxSize.width = Short.MAX_VALUE;

        return maxSize;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension preferredSize = super.getPreferredSize();

        // A 0×0 preferred size, such as that of an empty section, falls back to the minimum size.
        boolean isZero = preferredSize.width == 0 && preferredSize.height == 0;

        if (isZero) {
            return getMinimumSize();
        }

        return preferredSize;
    }

    private void populateFields(JPanel container, FieldGroup field, boolean layoutMode) {
        DocumentWindow render = owner;

        // Without an owning window, nothing is built and the container's layout is left unchanged.
        if (render == null) {
            return;
        }

        ComponentBuilder fieldRenderer = render.getComponentBuilder();

        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));

        int labeledFieldCount = 0;

        for (int i = 0; i < field.getChildCount(); i++) {
            Property child = field.childAt(i);
            // addComponent may return null; only LabeledField results are counted or realigned.
            ElementPanel component = fieldRenderer.addComponent(container, child);

            if (component != null && component instanceof LabeledField) {
                LabeledField labeledField = (LabeledField) component;

                if (layoutMode) {
                    labeledFieldCount++;
                } else {
                    labeledField.setLabelAlignment(SwingConstants.RIGHT);
                }
            }
        }

        // The shared label layout is applied only in vertical mode with at least two labeled
        // fields; for example, one labeled field returns here.
        if (!layoutMode || labeledFieldCount <= 1) {
            return;
        }

        layoutOptions(container, field);
    }

    void layoutOptions(JPanel panel, FieldGroup field) {
        // The first call only creates the SizeHint from panel and field; later calls ask that
        // existing helper to lay the fields out again.
        if (layoutHelper == null) {
            layoutHelper = new SizeHint(panel, field);
            return;
        }

        layoutHelper.layoutFields(panel, field);
    }

    @Override
    public final void detach() {
        if (bodyHolder != null) {
            CollapseToggle toggle = bodyHolder;

            // Hides the toggle's popup first if it is showing, before its holder reference is
            // cleared.
            if (toggle.dialogHolder != null && toggle.dialogHolder.isVisible()) {
                toggle.dialogHolder.hidePopup();
            }

            // The toggle is registered as its own action and ancestor listener. Removing both and
            // nulling its fields breaks its links back to this section and its body.
            toggle.removeActionListener(toggle);
            toggle.removeAncestorListener(toggle);
            toggle.dialogHolder = null;
            toggle.body = null;
            toggle.owner = null;

            bodyHolder = null;
        }

        // Inherited detach runs after the toggle cleanup.
        super.detach();
    }

    public final void refresh() {
        // Queues the refresh on the Swing event thread through PanelRefresher, so callers on any
        // thread can use it.
        SwingUtilities.invokeLater(new PanelRefresher(this));
    }

    @Override
    protected final void handleUpdate(Property expression, FieldAudience event) {
    }

    public final void handleCallback(FieldAudience event) {
    }

    // False when the component sits inside a FieldContainer, a TabbedGroupPanel or a row-style section.
    static boolean isFreeStanding(Component component) {
        // Checks the component itself before each ancestor, so a row-style section is not
        // free-standing either. Reaching the top with no match returns true.
        for (Component current = component; current != null; current = current.getParent()) {
            if (current instanceof FieldContainer || current instanceof TabbedGroupPanel) {
                return false;
            }

            if (current instanceof SectionPanel) {
                SectionPanel section = (SectionPanel) current;

                if (section.alignment == 1) {
                    return false;
                }
            }
        }

        return true;
    }
}
