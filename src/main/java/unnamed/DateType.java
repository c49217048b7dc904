package unnamed;

/**
 * The "date" definition. A date, worked out by scripts; it takes no bytes in the file.
 */
public final class DateType extends FieldBase {

    @Override
    public final String getTypeName() {
        return "date";
    }

    @Override
    public final Class getValueClass() {
        return DateValue.class;
    }
}
