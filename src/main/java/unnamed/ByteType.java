/*
 * Describes a one-byte numeric type whose limits come from minText and maxText, parsed by the same
 * routine that clamps values into the current range.
 */
package unnamed;

public class ByteType extends DisplayHintField {
  protected byte max = 127;
  protected byte min = -128;

  @Override
  public Class getValueClass() {
    return ByteField.class;
  }

  @Override
  public String getTypeName() {
    return "byte";
  }

  @Override
  public void loadLimits() {
    // min is loaded first, so maxText is then clamped against the new min.
    min = parseValue(minText, min);
    max = parseValue(maxText, max);
  }

  @Override
  public Number getMaximum() {
    return new Byte(max);
  }

  @Override
  public Number getMinimum() {
    return new Byte(min);
  }

  /**
   * Text starting with 0x goes to HexParser and is then clamped. Decimal text is parsed as a
   * double, truncated to long and clamped directly, so "300" gives 127 and "1.9" gives 1. Null or
   * unparseable text keeps defaultVal, clamped.
   */
  public byte parseValue(String val, byte defaultVal) {
    byte b = defaultVal;
    boolean parsed = false;

    if (val != null) {
      if (val.startsWith("0x")) {
        val = val.substring(2);
        b = HexParser.parseHexByte(val);
      } else {
        try {
          long l = (long) Double.parseDouble(val);

          if (l > max)
            b = max;
          else if (l < min)
            b = min;
          else
            b = (byte) l;

          parsed = true;
        } catch (Exception e) {
        }
      }
    }
    if (!parsed)
      b = clamp(b);

    return b;
  }

  public byte clamp(byte b) {
    if (b > max)
      b = max;
    else if (b < min)
      b = min;

    return b;
  }

  @Override
  public final int getMinSize() {
    return 1;
  }

  @Override
  public final int getMaxSize() {
    return 1;
  }
}
