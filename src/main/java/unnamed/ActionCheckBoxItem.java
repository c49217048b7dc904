/*
 * Keeps a check box menu item's selected state in step with a Boolean stored on its action: the
 * constructor registers the item as a property listener and copies the current value, and later
 * changes to that property update it.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check box menu item whose selection follows the action's "MI_SELECTED" value.
 */
final class ActionCheckBoxItem extends JCheckBoxMenuItem implements PropertyChangeListener
{
    public ActionCheckBoxItem(Action action)
    {
        super(action);
        action.addPropertyChangeListener(this);
        setSelected((Boolean) action.getValue("MI_SELECTED"));
    }

    public final void propertyChange(PropertyChangeEvent event)
    {
        String action = event.getPropertyName();
        if (action.equals("MI_SELECTED"))
            setSelected((Boolean) event.getNewValue());
    }
}
