/*
 * Finds a fixed text in a character sequence, optionally ignoring case by lowercasing both sides,
 * and reports a match as a Point whose x is the start index and y the exclusive end index.
 */
package unnamed;

import java.awt.Point;

public final class TextMatcher implements FindMatcher
{
    private String pattern;
    private boolean caseInsensitive;
    
    public TextMatcher(String text, boolean caseInsensitive)
    {
        pattern = text;
        this.caseInsensitive = caseInsensitive;
    }

    private int indexOfMatch(CharSequence text)
    {
        CharSequence pattern = this.pattern;
        // A text shorter than the pattern cannot match, so the search is skipped.
        if (text.length() < this.pattern.length())
        {
            return -1;
        }

        if (caseInsensitive)
        {
            pattern = new LowerCaseSequence(pattern);
            text = new LowerCaseSequence(text);
        }
        
        return HexParser.indexOf(text, pattern);
    }

    public final boolean matches(CharSequence text)
    {
        return indexOfMatch(text) != -1;
    }

    private Point findMatchPoint(CharSequence text)
    {
        Point region = null;
        int i = indexOfMatch(text);
        if (i != -1)
            region = new Point(i, i + pattern.length());

        return region;
    }

    public final Point matchAt(CharSequence text, int offset)
    {
        Point region = null;

        if (text.length() >= offset && offset >= 0)
        {
            region = findMatchPoint(text.subSequence(offset, text.length()));
            // Only a match starting exactly at offset counts: for pattern abc in abcabc, offset 3
            // gives (3,6) but offset 1 gives null.
            if (region != null && region.x == 0)
            {
                region.x += offset;
                region.y += offset;
            }
            else
            {
                region = null;
            }
        }

        return region;
    }

    public final Point matchAfter(CharSequence text, int offset)
    {
        Point found = null;

        // The search starts one past offset, so for pattern abc in abcabc, offset 0 gives (3,6).
        if (text.length() >= offset + 1)
        {
            found = findMatchPoint(text.subSequence(offset + 1, text.length()));
            if (found != null)
            {
                found.x += offset + 1;
                found.y += offset + 1;
            }
        }

        return found;
    }
    
}
