package unnamed;

import java.awt.Point;

public abstract class NumericField extends FormField implements Measurable {
  public abstract Number readNumber();

  protected BoundedNumberField getNumericValue() {
    // Throws ClassCastException when the definition is not a BoundedNumberField.
    return (BoundedNumberField) definition;
  }
  /**
   * Returns the definition's maximum rather than a parsed value.
   */
  public Number getMaximum() {
    return getNumericValue().getMaximum();
  }
  /**
   * Returns the definition's minimum.
   */
  public Number getMinimum() {
    return getNumericValue().getMinimum();
  }

  public final int getSearchColumnCount() {
    return 1;
  }

  protected String getText() {
    return toString();
  }

  @Override
  public boolean containsMatch(FindMatcher matcher) {
    return matcher.matches(getText());
  }

  @Override
  public final int nextMatch(int j, FindMatcher matcher, int rowLength) {
    Point m = matcher.matchAfter(getText(), rowLength);
    if (m == null) {
      return -1;
    } else {
      return m.x;
    }
  }

  @Override
  public final boolean replaceMatch(int fieldIndex, FindMatcher matcher, int rowLength, String text) {
    // Matching here uses toString() directly, not getText(), so overriding getText() does not
    // change what replaceMatch edits.
    String formatString = toString();
    Point m = matcher.matchAt(formatString, rowLength);
    if (m != null) {
      String newValue = HexParser.replaceRange(formatString, m.x, m.y, text);
      if (isValid(newValue)) {
        setValue(newValue, new FieldAudience(this));
        return true;
      }
    }
    return false;
  }
}
