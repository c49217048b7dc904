package unnamed;

/**
 * A field could not be set up from its definition.
 */
public class FieldException extends Exception {

    public FieldException(String message) {
        super(message);
    }
}
