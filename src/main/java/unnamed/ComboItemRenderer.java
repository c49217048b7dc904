package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * An item renderer for use in the list of items of the combo box. It draws
 * unavailable items grayed out, and on a selection either commits an
 * available item or reverts to the last committed one.
 */
final class ComboItemRenderer extends JLabel implements ActionListener, ListCellRenderer
{
    /*
     * Field and property data:
     */
    /**
     * When true, every item is drawn grayed out and no selection is
     * committed.
     */
    private boolean showAll;
    
    /**
     * A reference to the owning ChoiceEditor.
     */
    private ChoiceEditor combo;
    
    /**
     * The last committed selection, restored when an item that may not be
     * committed is chosen.
     */
    private Object lastSelection;
    
    

    /*
     * Constructor(s):
     */
    
    /**
     * Creates a new list item renderer and event listener, initialized with
     * the currently selected item.
     */
    public ComboItemRenderer(ChoiceEditor owner, boolean showAll)
    {
        super();
        this.combo   = owner;
        this.showAll = showAll;
        
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
        
        // The renderer starts with the combo box's current item, so a revert before any commit
        // restores that item.
        lastSelection = owner.comboBox.getSelectedItem();
    }
    
    
    
    /*
     * ListCellRenderer implementation:
     */
    
    public final Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus)
    {
        // Index -1 is the combo box's own display area rather than a list row, so it is drawn by
        // the original renderer.
        if (index < 0) {
            return combo.originalRenderer.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
        }
        
        // Set the text colors:
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        
        // Draw only available items normally, and only if showAll is false.
        if (showAll || !isAvailable(value)) {
            // This overrides the selection colors as well, so an unavailable item looks the same
            // whether selected or not.
            setBackground(ChoiceEditor.defaultBackground);
            setForeground(Color.GRAY);
        }
        
        setFont(list.getFont());
        // Concatenation shows a null value as "null".
        setText("" + value);
        
        return this;
    }
    
    
    
    /*
     * Listener implementation:
     */
    
    /**
     * Returns the enabled flag for ChoiceOption instances, and true for
     * anything else.
     */
    private final static boolean isAvailable(Object value)
    {
        boolean available = true;
        if (value instanceof ChoiceOption) {
            ChoiceOption  option;
            option    = (ChoiceOption)value;
            // Only a ChoiceOption carries an enabled flag; any other value, including null, counts
            // as available.
            available = option.enabled;
        }
        return available;
    }
    
    /**
     * Commits the selected item through the ChoiceEditor, or reverts the
     * selection if the item may not be committed.
     */
    public final void actionPerformed(ActionEvent ev) {
        //
        // Commit the new value:
        //
        Object value    = combo.comboBox.getSelectedItem();
        
        // When showAll is true nothing is ever committed, and every choice is reverted.
        if ((!showAll)  &&  (isAvailable(value))) {
            
            lastSelection = value;
            combo.commitChange(ev);
            
        } else { // Revert selection back to last known-good:
            // Reverting leaves the committed value unchanged, and commitChange is not called.
            combo.comboBox.setSelectedItem(lastSelection);
        }
    }
}
