package unnamed;

/**
 * The "four-char-code" definition: a 32-bit word shown as four characters, e.g. "TEXT".
 */
public final class AsciiIntType extends FieldBase {

    @Override
    public final String getTypeName() {
        return "four-char-code";
    }

    @Override
    public final Class getValueClass() {
        return AsciiIntValue.class;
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
