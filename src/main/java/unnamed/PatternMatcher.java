/*
 * FindMatcher backed by a regex Pattern: matches tests for any hit, and matchAt and matchAfter
 * return one hit as a Point with its start in x and its end in y, in the caller's text indices.
 */
package unnamed;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternMatcher implements FindMatcher {
    private Pattern pattern;

    public PatternMatcher(Pattern pattern) {
        this.pattern = pattern;
        if (pattern == null) {
            throw new NullPointerException();
        }
    }

    public final boolean matches(CharSequence text) {
        return pattern.matcher(text).find();
    }

    private Point findFirst(CharSequence text) {
        Matcher m;
        if ((m = pattern.matcher(text)).find()) {
            return new Point(m.start(), m.end());
        }
        return null;
    }

    public final Point matchAt(CharSequence text, int index) {
        Point r;
        // The search runs on the tail from index and counts only if it begins exactly there; for
        // example index 3 with a hit at tail offset 0 gives x 3.
        if (text.length() >= index && (r = findFirst(text.subSequence(index, text.length()))) != null && r.x == 0) {
            r.x += index;
            r.y += index;
            return r;
        }
        return null;
    }

    public final Point matchAfter(CharSequence text, int index) {
        Point r = null;
        if (text.length() >= index + 1 && (r = findFirst(text.subSequence(index + 1, text.length()))) != null) {
            r.x += index + 1;
            r.y += index + 1;
        }
        return r;
    }
}
