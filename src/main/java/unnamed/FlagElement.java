package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * An element that holds multiple boolean objects, each corresponding to a
 * single flag (true or false), in 16 bits.
 */
public class FlagElement extends ShortField implements MultiBooleanProperty
{
    /*
     * Flag access:
     */
    
    /**
     * Returns the value of flag #param flag_num#, if it exists.
     */
    public final boolean getFlag(int flag_num)
    {
        // Flags are bits 0 to 15 of the 16-bit value; flag 3, for example, tests the mask 1<<3 =
        // 8.
        if (flag_num<0 || flag_num>=16) {
            throw new IndexOutOfBoundsException();
        }
        return (value&(1<<flag_num))!=0;
    }
    
    /**
     * Sets the value of flag #param flag_num# to #param newval#, if it
     * exists, and passes the update on.
     */
    public final void setFlag(int flag_num, boolean newval, FieldAudience update)
    {
        if (flag_num<0 || flag_num>=16) {
            throw new IndexOutOfBoundsException();
        } else if (newval) {
            // Only one bit changes. Clearing flag 0 on value 5 (binary 101) gives 4.
            value |=  (1<<flag_num);
        } else {
            value &= ~(1<<flag_num);
        }
        // The update is passed on even when the bit already had the requested value.
        setCallback(update);
    }
    
    
    
    /*
     * Definable methods:
     */
    
    /**
     * Recomputes the flag bits from the flag definitions, then reloads.
     */
    @Override
    public final void reload()
        throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, FieldException
    {
        // The value is rebuilt from zero: bit i is set only when slot i is defined and its
        // isValue() is true. With slots 0 and 2 true, the value is 5.
        value = 0;
        for (int i=0; i<16; i++) {
            Bit definer;
            if ((definer=((FlagSlots)definition).getEntry(i)) == null)
                continue;
            
            // Each flag definition's enabled state follows this element's editability.
            if ((this.isEditable()) == false) {
                definer.setEnabled(false);
            } else {
                definer.setEnabled(true);
            }
            if (definer.isValue()) {
                value |=  (1<<i);
            }
        }
        // super.reload() runs after the bits are rebuilt, so it sees the new value.
        super.reload();
    }
    
    
    @Override
    public final String toXml() {
        return labelFor(0);
    }
    /**
     * Returns the XML for this element, indented by the given number of
     * spaces, with the flag definitions as its children.
     */
    @Override
    public final String labelFor(int indent)
    {
        StringBuilder b = new StringBuilder();
        
        for (int i=0; i<indent; i++) {  b.append(' ');  }
        String elemXML = super.toXml();
        // The superclass XML loses its last three characters and gets ">" plus a newline, so it
        // can enclose the flag children. That output must be at least three characters long.
        b.append(elemXML.substring(0, (elemXML.length() - 3)));
        b.append( ">\n" );
        
        Bit child;
        for (int i = 0; i < 16; i++) {
            if ((child=((FlagSlots) definition)
                    .getEntry(i)) != null) {
                // Flag children are indented two spaces deeper than this element.
                b.append( child.toXml(indent+2) );
            }
        }
        
        for (int i=0; i<indent; i++) {  b.append(' ');  }
        b.append("</");  b.append(this.getTitle());
        b.append(">\n");
        
        return b.toString();
    }
    
    /**
     * Overridden to return a CheckBoxArrayEditor for the flags.
     */
    @Override
    public final ElementPanel createComponent(DocumentWindow owner)
    {
        return new CheckBoxArrayEditor(owner, this);
    }
    
    /**
     * Always returns false.
     */
    @Override
    public final boolean containsMatch(FindMatcher available)
    {
        return false;
    }
    
    
    
    /*
     * Definition accessors:
     */
    
    @Override
    protected final ShortType getOptionHolder() {
        return (FlagSlots)definition;
    }
    
    @Override
    public final BoundedNumberField getNumericValue() {
        return (FlagSlots)definition;
    }
    
    public final SlotTable getEntries() {
        return (FlagSlots)definition;
    }
}
