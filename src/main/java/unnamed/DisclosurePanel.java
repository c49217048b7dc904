package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Disclosure panel: a header button with an arrow and the label, and a content panel that the
 * button shows (selected) or hides. After each toggle the window is handed to expandWindow or
 * collapseWindow.
 */
public class DisclosurePanel extends JPanel implements ActionListener
{
    private JButton toggleButton;
    private boolean selected;
    /** The part that shows and hides. */
    protected Component miniPanel;
    public JPanel contentPanel;

    public DisclosurePanel(String label, boolean collapsed)
    {
        super(new BorderLayout());
        selected = !collapsed;
        toggleButton = new JButton(label);
        toggleButton.setBorderPainted(false);
        toggleButton.setContentAreaFilled(false);
        toggleButton.setFocusPainted(false);
        toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
        toggleButton.addActionListener(this);
        add(toggleButton, BorderLayout.NORTH);
        miniPanel = contentPanel = new JPanel(new BorderLayout());
        add(miniPanel, BorderLayout.CENTER);
        showState();
    }

    public boolean isSelected()
    {
        return selected;
    }

    /** Expands; false when already expanded. */
    public boolean expand()
    {
        if (selected)
            return false;
        selected = true;
        toggled();
        return true;
    }

    /** Collapses; false when already collapsed. */
    public boolean collapse()
    {
        if (!selected)
            return false;
        selected = false;
        toggled();
        return true;
    }

    public void select()
    {
        expand();
    }

    public void deselect()
    {
        collapse();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (selected)
            collapse();
        else
            expand();
    }

    private void showState()
    {
        miniPanel.setVisible(selected);
        toggleButton.setIcon(UIManager.getIcon(selected ? "Tree.expandedIcon" : "Tree.collapsedIcon"));
    }

    private void toggled()
    {
        showState();
        revalidate();
        Window window = SwingUtils.getWindowAncestor(this);
        if (window != null) {
            if (selected)
                expandWindow(window);
            else
                collapseWindow(window);
        }
    }

    /** Called with the window after the content was hidden. */
    protected void collapseWindow(Window window) { }

    /** Called with the window after the content was shown. */
    protected void expandWindow(Window window) { }
}
