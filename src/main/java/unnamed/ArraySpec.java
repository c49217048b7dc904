package unnamed;

/**
 * The "array" definition. Its members form the item template; the field named by "lengthfield"
 * holds the item count.
 */
public final class ArraySpec extends LengthPrefixedField {
    private final ElementType element = new ElementType(this);
    public String lengthFieldId;

    @Override
    public final String getTypeName() {
        return "array";
    }

    @Override
    public final Class getValueClass() {
        return ArrayField.class;
    }

    @Override
    public final String getLengthFieldId() {
        return lengthFieldId;
    }

    /** The item template. */
    public final ElementType getElementType() {
        return element;
    }

    /** The group that contains the array. */
    public final GroupNode getGroup() {
        return parent;
    }

    @Override
    public final void propagateFlags() {
        super.propagateFlags();
        if (!visible)
            element.visible = false;
        if (locked)
            element.locked = true;
        element.propagateFlags();
    }

    @Override
    public final int getMaxSize() {
        return Integer.MAX_VALUE;
    }
}
