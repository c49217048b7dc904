package unnamed;

/**
 * A decimal value with bounds; its text gets the loose decimal filter.
 */
public interface ValueParser {

    /** The lower bound. */
    Number getDefaultValue();

    /** The upper bound. */
    Number getValue2();
}
