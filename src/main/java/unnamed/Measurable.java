package unnamed;

/**
 * A field whose text can be searched and replaced in; it has getSpan() searchable columns.
 */
public interface Measurable extends Property {

    boolean checkWidth(FindMatcher matcher);

    /** The start of the first match after offset in the column, or -1. */
    int getTextX(int column, FindMatcher matcher, int offset);

    /** Replaces the match at offset in the column with text, if the result is valid. */
    boolean insertText(int column, FindMatcher matcher, int offset, String text);

    int getSpan();
}
