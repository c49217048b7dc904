package unnamed;

/**
 * A decimal value with bounds; its text gets the loose decimal filter.
 */
public interface ValueParser {

    /** The lower bound. */
    Number getMinimum();

    /** The upper bound. */
    Number getMaximum();
}
