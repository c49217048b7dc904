package unnamed;

/**
 * A decimal value class that TextFieldCell gives the decimal text filter. No definition creates
 * one; the byte format is left to the subclass that a definition would name.
 */
public abstract class DecimalValue extends NumericField {
}
