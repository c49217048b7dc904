package unnamed;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The abstract superclass for a ValueSink that can be used to edit the
 * value of a Property. This requires implementation of a handleUpdate()
 * method to update its display.
 */
public abstract class ElementPanel extends CollapsingPanel implements ValueSink
{
    
    /**
     * Reference to the object handling the opening and closing of this Property
     * editor.
     */
    public           DocumentWindow      owner;
    protected        JPanel             panel;
    protected Property element;
    
    public void applyToField() {
    }
    
    /** Updates the display for an update reported by the element. */
    protected abstract void handleUpdate(Property source, FieldAudience update);
    
    /*
     * Constructor(s):
     */
    public ElementPanel(DocumentWindow owner, Property target) {
        element = target;
        panel = this;
        this.owner   = owner;
        // The panel receives updates from construction onward; detach() is the matching removal.
        target.addListener(this);
        ElementPanel.this.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
    }
    
    /*
     * ValueSink implementation:
     */
    
    /**
     * Registers this panel with the update and schedules its handling on the
     * event dispatch thread.
     *
     * @param update        the update that prompted the addition of this component
     */
    public void accept(FieldAudience update)
    {
        // The panel joins the update's audience at once, but the display work is queued with
        // invokeLater, so it runs on the event dispatch thread whichever thread calls accept().
        update.addAudience(this);
        SwingUtilities.invokeLater(new DeferredUpdate(this, update));
    }
    
    /**
     * Returns the owner of this panel.
     */
    public final DocumentWindow getOwner() {
        return owner;
    }
    
    /**
     * Called when the panel is removed from the viewing area, to indicate
     * that this ValueSink should detach its listeners from the value object.
     */
    public void detach() {
        // The listener is removed while element is still set; after this, getElement() returns
        // null.
        element.removeListener(this);
        this.removeAll();
        element = null;
    }
    
    public boolean selectMatch(int position, FindMatcher match, int xIndent) {
        return false;
    }
    
    public boolean replaceMatch(int position, FindMatcher match, String str, int xIndent) {
        return false;
    }
    
    public int[] getSelectionIndices() {
        return null;
    }
    
    public final Property getElement()
    { return element; }
    
    public String getKeyword() { return element.getKeyword(); }
    
    public boolean isSelectable() { return false; }
}
