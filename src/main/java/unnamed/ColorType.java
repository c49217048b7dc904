package unnamed;

/**
 * The "color" definition. A colour, worked out by scripts; it takes no bytes in the file.
 */
public final class ColorType extends FieldBase {

    @Override
    public final String getTypeName() {
        return "color";
    }

    @Override
    public final Class getValueClass() {
        return ColorField.class;
    }
}
