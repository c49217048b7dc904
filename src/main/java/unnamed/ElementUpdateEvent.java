package unnamed;

/**
 * An extended Property update that indicates the addition or removal of an
 * element from an ArrayField-derived Property.
 */
public final class ElementUpdateEvent extends FieldAudience
{
    public static final int ELEMENT_ADDED = 0;
    public static final int ELEMENT_REMOVED = 1;

    /**
     * The kind of update event this ElementUpdateEvent represents: 0 or 1.
     */
    int updateType = 0;
    
    /**
     * The index in the viewing container at which the change in item count
     * occurred.
     */
    int elementIndex = 0;
    
    
    
    /**
     * Constructor. The type must be 0 or 1 and the index must not be
     * negative.
     */
    public ElementUpdateEvent(Property source, FieldAudience orig, int type, int index) {
        // Only the origin of the original update is carried over to this event.
        super(source, orig.origin);
        
        // Both arguments are checked before any field is assigned; a type other than 0 or 1, or a
        // negative index, throws IllegalArgumentException.
        if (!(type==0 || type==1)) {
            throw new IllegalArgumentException(
                    "Argument 'updateType' must be either ELEMENT_ADDED or ELEMENT_REMOVED.");
        }
        
        if (index < 0) {
            throw new IllegalArgumentException(
                    "Argument 'elementIndex' cannot be negative (passed "+index+").");
        }
        
        this.updateType   = type;
        this.elementIndex = index;
    }
}
