/*
 * Keeps 64 on/off flags packed into the inherited long value, where flag n is bit n. getFlag and
 * setFlag read and change single bits, and setFlag then passes the audience to setCallback. reload
 * rebuilds the whole long from the Bit definitions held in the element's definition, and only then
 * runs the superclass reload. The XML form opens the element's tag and nests each defined flag's
 * XML inside it, and editing goes through a CheckBoxArrayEditor.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * An element that holds 64 flags, one per bit of a long (bit 0 is the least significant).
 */
public class LongFlagElement extends LongField implements MultiBooleanProperty {

    public final boolean getFlag(int n) {
        if (n < 0 || n >= 64) {
            throw new IndexOutOfBoundsException();
        }
        // The mask is built from 1L, not 1. An int shift only uses the low five bits of n, so for
        // n = 40 it would test bit 8.
        return (value & (1L << n)) != 0;
    }

    public final void setFlag(int n, boolean set, FieldAudience audience) {
        if (n < 0 || n >= 64) {
            throw new IndexOutOfBoundsException();
        } else if (set) {
            value |= (1L << n);
        } else {
            // ~(1L << n) has every bit set except bit n, so only that bit is cleared. For example,
            // n = 3 clears the value 8.
            value &= ~(1L << n);
        }
        setCallback(audience);
    }

    /**
     * Rebuilds the value from the flag definitions, then reloads.
     */
    @Override
    public final void reload() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            FieldException {
        // Starting from zero means any bit without a definition stays cleared.
        value = 0;
        for (int i = 0; i < 64; i++) {
            Bit definer = getEntries().getEntry(i);
            if (definer == null) {
                continue;
            }
            // Each definition's enabled state follows isEditable().
            definer.setEnabled(isEditable());
            if (definer.isValue()) {
                value |= (1L << i);
            }
        }
        super.reload();
    }

    @Override
    public final String toXml() {
        return labelFor(0);
    }

    /**
     * The XML of this element with the flag definitions as its children.
     */
    @Override
    public final String labelFor(int indent) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < indent; i++) {  b.append(' ');  }
        String elemXML = super.toXml();
        // Drops the last three characters of the superclass XML and appends '>' and a newline, so
        // the child definitions follow inside an opened tag that is closed by getTitle() below.
        b.append(elemXML.substring(0, elemXML.length() - 3)).append(">\n");
        for (int i = 0; i < 64; i++) {
            Bit child = getEntries().getEntry(i);
            if (child != null) {
                // Children are indented two spaces deeper than this element.
                b.append(child.toXml(indent + 2));
            }
        }
        for (int i = 0; i < indent; i++) {  b.append(' ');  }
        b.append("</").append(getTitle()).append(">\n");
        return b.toString();
    }

    @Override
    public final ElementPanel createComponent(DocumentWindow owner) {
        return new CheckBoxArrayEditor(owner, this);
    }

    @Override
    public final boolean containsMatch(FindMatcher matcher) {
        return false;
    }

    public final SlotTable getEntries() {
        // The definition is cast to LongFlagArray and returned as a SlotTable.
        return (LongFlagArray) definition;
    }
}
