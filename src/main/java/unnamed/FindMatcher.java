package unnamed;

import java.awt.Point;

/**
 * A find pattern. A match is returned as a Point: x is its start, y its exclusive end.
 */
public interface FindMatcher {

    /** True if the pattern occurs anywhere in the text. */
    boolean matches(CharSequence text);

    /** The match that starts exactly at offset, or null. */
    Point matchAt(CharSequence text, int offset);

    /** The first match that starts after offset, or null; -1 searches from the start. */
    Point matchAfter(CharSequence text, int offset);
}
