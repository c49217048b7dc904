package unnamed;

import java.util.List;

/**
 * A temporary record to keep track of field changes and the associated value
 * objects.
 */
final class UpdateRecord
{
    /*
     * Fields:
     */
    /**
     * The Property on which the update happened.
     */
    public Property element;
    
    /**
     * The update reported by this Property.
     */
    public FieldAudience update;
    
    /**
     * The audience of the update, as it was when this record was made.
     */
    public List   affected;
    
    /**
     * A flag that indicates whether this record has been processed.
     */
    public boolean    processed;
    
    
    
    /**
     * Creates a record for the given element only.
     */
    public UpdateRecord(Property target)
    {    this.element = target;    }
    
    public UpdateRecord(Property target, FieldAudience update)
    {
        this.element        = target;
        this.update         = update;
        // The audience is read once, when the record is made; a null update throws
        // NullPointerException here.
        this.affected       = update.getAudience();
    }
}
