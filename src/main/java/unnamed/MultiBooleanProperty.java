package unnamed;

/**
 * A field made of named flag bits.
 */
public interface MultiBooleanProperty extends Property {

    boolean getFlag(int index);

    void setFlag(int index, boolean value, FieldAudience audience);

    SlotTable getEntries();
}
