package unnamed;

/**
 * Base of the number definitions. getMinimum() gives the upper bound and getMaximum() the lower
 * bound; NumericField.getValue2() and getDefaultValue() read them that way.
 */
public abstract class BoundedNumberField extends FieldBase {

    public abstract Number getMinimum();

    public abstract Number getMaximum();
}
