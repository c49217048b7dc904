/*
 * Keeps a zoned decimal value as one byte per digit, sized from the definition's length. The low
 * nibble holds the digit and the high nibble holds 0xF, with 0xD in the last byte marking a
 * negative value. readFrom and writeTo move the bytes unchanged. setValue encodes text into them
 * and toString decodes them, placing the point scale digits from the right.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ZonedDecimalValue extends FormField {
  private byte[] digits;

  /*
   * Allocates the digit buffer from the definition's length before reloading.
   */
  @Override
  public final void reload()
      throws ClassNotFoundException, IllegalAccessException,
      InstantiationException, NoSuchMethodException,
      InvocationTargetException, FieldException {
    ZonedDecimalValue field = (ZonedDecimalValue) this;
    ZonedDecimal decimal = (ZonedDecimal) field.definition;

    // Allocated before the base reload runs; a new zeroed buffer replaces any previous one.
    field.digits = new byte[decimal.length];
    super.reload();
  }

  public final boolean isValid(String str) {
    return false;
  }

  /*
   * Number of *bytes* in buffer.
   */
  public final int getLength() {
    ZonedDecimalValue field = (ZonedDecimalValue) this;
    ZonedDecimal decimal = (ZonedDecimal) field.definition;

    return decimal.length;
  }

  public final int readFrom(DataInputStream buff) throws IOException {
    HexParser.readFully(buff, digits);
    return digits.length;
  }

  public final void setValue(String val, FieldAudience source) {
    if (val == null)
      return;

    int currentIndex = 0;
    boolean negative = (val.charAt(currentIndex) == '-');
    ZonedDecimalValue field = (ZonedDecimalValue) this;
    ZonedDecimal decimal = (ZonedDecimal) field.definition;
    int precision = decimal.scale;
    // Example with length 5 and scale 2: "-12.3" gives left "12", right "3" and wholeDigits 3. The
    // bytes become F0 F1 F2 F3 F0, and the sign turns the last into D0; toString turns them back
    // into -12.30.
    int wholeDigits = digits.length - precision;
    String left;
    String right;
    int pointIndex;

    if ((pointIndex = val.indexOf('.')) == -1) {
      pointIndex = val.length();
      // no fraction given: every fraction digit is written as 0
      right = "";
    } else {
      right = val.substring(pointIndex + 1);
    }
    left = val.substring(negative ? 1 : 0, pointIndex);

    // Digits fill from the right. Extra leading digits are dropped, while missing positions and
    // any non-digit character leave a 0.
    for (int i = 0; i < wholeDigits; i++) {
      int numIndex = left.length() - 1 - i;
      char numchar;

      digits[wholeDigits - i - 1] = (byte) 0xf0;
      if (numIndex >= 0) {
        numchar = left.charAt(numIndex);
        if (numchar >= '0' && numchar <= '9')
          digits[wholeDigits - i - 1] |= (byte) (numchar - '0');
      }
    }
    if (right != null) {
      for (int i = wholeDigits; i < digits.length; i++) {
        char numchar;
        digits[i] = (byte) 0xf0;
        if (i - wholeDigits < right.length()) {
          numchar = right.charAt(i - wholeDigits);
          if (numchar >= '0' && numchar <= '9')
            digits[i] |= (byte) (numchar - '0');
        }
      }
    }
    // The sign replaces only the zone nibble of the last byte; its digit is kept.
    if (negative)
      digits[digits.length - 1] = (byte) (0xd0 | (digits[digits.length - 1] & 0x0f));
    setCallback(source);
  }

  public final int writeTo(DataOutputStream buff) throws IOException {
    buff.write(digits);
    return digits.length;
  }

  @Override
  public String toString() {
    ZonedDecimalValue field = (ZonedDecimalValue) this;
    ZonedDecimal decimal = (ZonedDecimal) field.definition;
    StringBuilder sb;
    int value;

    if (digits == null) {
      field = (ZonedDecimalValue) this;
      decimal = (ZonedDecimal) field.definition;
      return decimal.defaultValue;
    }
    int precision = decimal.scale;
    int wholeDigits = digits.length - precision;
    sb = new StringBuilder();

    for (int i = 0; i < digits.length; i++) {
      // At the point, an empty builder gets a 0 first, so 0.05 prints as 0.05 rather than .05.
      if (i == wholeDigits) {
        if (sb.length() == 0)
          sb.append('0');
        sb.append('.');
      }

      value = (digits[i] & 0x0f);
      // Leading zeros are skipped until a non-zero digit or the point has been appended.
      if ((value != 0) || (sb.length() > 0))
        sb.append(value);
    }
    if (sb.length() == 0)
      sb.append('0');

    // the sign is kept in the high nibble of the last byte
    value = digits[digits.length - 1] & 0xf0;
    // Only a 0xD zone counts as negative; any other zone prints unsigned.
    if (value == 0xd0)
      return "-" + sb.toString();

    return sb.toString();
  }

  // deep-copy any referenced members
  @Override
  public final Property copy() {
    ZonedDecimalValue copy = (ZonedDecimalValue) super.copy();

    // The array is cloned so the copy and the original do not share digits.
    if (copy.digits != null)
      copy.digits = copy.digits.clone();
    return copy;
  }
}
