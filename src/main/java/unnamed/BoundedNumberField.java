package unnamed;

/**
 * Base of the number definitions. getMinimum() gives the lower bound and getMaximum() the upper
 * bound; NumericField.getMinimum() and getMaximum() read them.
 */
public abstract class BoundedNumberField extends FieldBase {

    public abstract Number getMaximum();

    public abstract Number getMinimum();
}
