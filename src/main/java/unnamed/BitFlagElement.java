/*
 * Presents one byte as eight separately addressable flags, with the field's definition cast to
 * FlagByteProperty serving as its schema type, numeric bounds and entry table. reload rebuilds the
 * byte from the definition's Bit entries before the superclass reload runs. labelFor writes the
 * field's own tag with every present Bit nested inside it. setFlag changes one bit and then passes
 * the given audience to setCallback.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public class BitFlagElement
        extends         ByteField
        implements      MultiBooleanProperty {

    public final boolean containsMatch( final FindMatcher f ) {
        return false;
    }

    public final ByteType getSchemaType () {
        return (FlagByteProperty) this.definition;
    }

    protected final BoundedNumberField getNumericValue () {
        return (FlagByteProperty) this.definition;
    }

    // a byte holds eight flags
    public final boolean getFlag(final int n) {
        // Only indexes 0 to 7 are valid; for example, n = 3 tests mask 1 << 3 = 8, and n = 8
        // throws.
        if (n >= 0 && n < 8) {
            return
                    (this.value & (1 << n)) != 0;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final void setFlag(final int n,
                              final boolean value,
                              final FieldAudience audience) {
        if (n >= 0 && n < 8) {
            if (value) {
                // Setting ORs the mask in and clearing ANDs its complement, so the other seven
                // bits are never touched.
                this.value |= (1 << n);
            } else {
                this.value &= ~(1 << n);
            }
            // The callback runs only after the byte has changed, and never for an index that is
            // out of range.
            this.setCallback(audience);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public final void reload()
            throws ClassNotFoundException, IllegalAccessException,
                    InstantiationException, NoSuchMethodException,
                    InvocationTargetException, FieldException {

        // Starting from 0 means a bit whose entry is missing (getEntry returns null) stays clear.
        this.value = 0;
        Bit currentBit;
        for (int i=0; i < 8; i++) {
            if ((currentBit =
                    ((FlagByteProperty) this.definition).getEntry( i )) != null) {
                // Each entry's enabled state follows whether this field is editable.
                currentBit.setEnabled( isEditable() );

                if (currentBit.isValue()) { this.value |= (1 << i); }
            }
        }
        // The superclass reload runs only after the byte has been rebuilt, so it sees the new
        // value.
        super.reload();
    }

    public final String toXml() {
        return this.labelFor(0);
    }

    public final String labelFor( final int indent ) {
        StringBuilder b = new StringBuilder();

        for (int idx=0; idx < indent; idx++) {
            b.append( ' ' );
        }
        String start = super.toXml();
        // Drops the last three characters of the superclass's XML and ends the opening tag with
        // ">" and a newline, so that the entries can nest inside it.
        b.append( start.substring( 0, start.length() - 3) ).append( ">\n" );

        Bit bit;
        for (int i=0; i < 8; i++) {
            if ((bit =
                    ((FlagByteProperty) this.definition).getEntry( i )) != null) {

                // Entries are indented two spaces deeper than this tag, and indexes with no entry
                // are skipped.
                b.append( bit.toXml( indent + 2 ) );
            }
        }

        // move beginning of line and write the closing portion of the tag.
        for (int idx=0; idx < indent; idx++) {
            b.append( ' ' );
        }
        // The closing tag uses getTitle and is indented to the same depth as the opening line.
        b.append( "</" ).append( this.getTitle() ).append( ">\n" );

        return b.toString();
    }

    public final SlotTable getEntries() {
        return (FlagByteProperty) this.definition;
    }

    public final ElementPanel createComponent( final DocumentWindow h ) {
        return new CheckBoxArrayEditor( h, this );
    }
}
