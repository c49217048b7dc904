/*
 * Records which field a change concerns, the object that started it, and a list of members already
 * reached. Each constructor rejects a null field and either seeds a new list with the starting
 * member or takes a given list and adds the field if it is missing. getAudience returns a fresh
 * copy, while addAudience and isAudienceMember work on the stored list itself.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FieldAudience {
    private Property field;
    /** The originator of the change: the starting member, or the field itself. */
    Object origin;
    protected List audience;

    public FieldAudience(final Property field) {
        this(field,field); // A field is in its own audience
    }

    public FieldAudience(final Property field,
                         final Object startingMember) {
        super();
        if (field == null) {
            throw new NullPointerException("field can't be null");
        }
        this.field = field;
        if (startingMember == null) {
            throw new NullPointerException("originator can't be null");
        }
        this.origin = startingMember;
        // The list starts with the starting member only, which is the field itself when the
        // one-argument constructor is used.
        this.audience = new LinkedList();
        this.audience.add( startingMember );
    }

    public FieldAudience(final Property field,
                         final List startingAudience) {
        super();
        if (field == null) {
            throw new NullPointerException("field can't be null");
        }
        this.field = field;
        // When a ready-made list is given, the field counts as the origin.
        this.origin = field;
        if (startingAudience == null) {
            throw new NullPointerException("startingAudience can't be null");
        }
        // The caller's list is kept, not copied, so the field added below and every later
        // addAudience call also change that list.
        this.audience = startingAudience;

        if ( !this.audience.contains(field) ) {
            // The field itself is always part of its audience.
            this.audience.add( field );
        }
    }

    public final Property getField() {
        return field;
    }

    /**
     * Copies element by element, so changes to the returned list do not reach this audience.
     */
    public final List getAudience() {
        List x = new LinkedList();
        Iterator it = this.audience.iterator();
        while ( it.hasNext() ) {
            x.add( it.next() );
        }
        return x;
    }

    public final boolean isAudienceMember(final Object member) {
        return this.audience.contains( member );
    }

    /**
     * Adds the member without checking for duplicates.
     */
    public final void addAudience(final Object member) {
        this.audience.add( member );
    }

    public String toString() {
        return super.toString()+" for Field of type "+field.getTitle();
    }
}
