package unnamed;

/**
 * The "fixed" definition: a signed 16.16 fixed-point number in 4 bytes.
 */
public final class FixedType extends FieldBase {

    @Override
    public final String getTypeName() {
        return "fixed";
    }

    @Override
    public final Class getValueClass() {
        return FixedDecimal.class;
    }

    @Override
    public final int getMinSize() {
        return 4;
    }

    @Override
    public final int getMaxSize() {
        return 4;
    }
}
