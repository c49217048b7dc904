package unnamed;

/**
 * The "time" definition. A time of day, worked out by scripts; it takes no bytes in the file.
 */
public final class TimeType extends FieldBase {

    @Override
    public final String getTypeName() {
        return "time";
    }

    @Override
    public final Class getValueClass() {
        return TimeField.class;
    }
}
