package unnamed;

/**
 * Base of the number definitions. getMinimum() gives the upper bound and getMaximum() the lower
 * bound; NumericField.getValue2() and getDefaultValue() read them that way.
 */
public abstract class BoundedNumberField extends FieldBase {

    public abstract Number getMinimum();

    public abstract Number getMaximum();

    /** Numbers know "list" and "combo"; any other display is the plain text field. */
    @Override
    public void setStyle(String s) {
        style = ("list".equals(s) || "combo".equals(s)) ? s : null;
    }
}
