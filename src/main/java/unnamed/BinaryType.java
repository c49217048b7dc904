package unnamed;

/**
 * The "binary" definition: raw bytes of a fixed length, shown in a hex editor.
 */
public final class BinaryType extends FieldBase {
    public int length;

    @Override
    public final String getTypeName() {
        return "binary";
    }

    @Override
    public final Class getValueClass() {
        return BinaryDataField.class;
    }

    @Override
    public final int getMinSize() {
        return length;
    }

    @Override
    public final int getMaxSize() {
        return length;
    }
}
