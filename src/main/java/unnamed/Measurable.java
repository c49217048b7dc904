package unnamed;

/**
 * A field whose text can be searched and replaced in, in getSearchColumnCount() columns.
 */
public interface Measurable extends Property {

    boolean containsMatch(FindMatcher matcher);

    /** The start of the first match after offset in the column, or -1. */
    int nextMatch(int column, FindMatcher matcher, int offset);

    /** Replaces the match at offset in the column with text, if the result is valid. */
    boolean replaceMatch(int column, FindMatcher matcher, int offset, String text);

    int getSearchColumnCount();
}
