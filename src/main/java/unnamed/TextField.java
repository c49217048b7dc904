package unnamed;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * A binary-encoded string field.
 */
public class TextField extends FormField implements Measurable, ArrayContainer {

  // the current string value
  private String value = "";

  @Override
  public final void reload() throws ClassNotFoundException, IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException, FieldException {
    // apply the default value
    StringFieldFormat format = (StringFieldFormat) definition;
    // The default value is applied and trimmed first, so the checks below see a value already in
    // place.
    applyValue(format.defaultValue, new FieldAudience(this));

    if (format.getLengthFieldId() != null && getKind() != "length-specified") {
      throw new UnsupportedOperationException("Length field \"" + format.getLengthFieldId() + "\", specified on \"string\""
        + " field must be accompanied by the \"format\" attribute having a value of \"" + "length-specified" + "\".");
    }

    final boolean wide = format.charset.equals("UTF-16BE") || format.charset.equals("UTF-16LE");
    // UTF-16 uses two bytes per code unit, so a length of 5 with UTF-16LE is rejected.
    if (wide && !format.hasVariableLength() && format.length % 2 != 0) {
      throw new UnsupportedOperationException("Length of \"" + format.length + "\", specified on \"string\""
          + " field is invalid. Length must be divisable by 2 when \"encoding\" is set to \"" + format.charset + "\".");
    }

    // The value must fit unchanged: if trimming would alter it, it is longer than the field
    // allows.
    if (format.defaultValue != null && !format.defaultValue.equals(limitBytes(format.defaultValue))) {
      throw new IllegalArgumentException("Value set on \"string\" exceeds the maximum length of \"" + format.length + "\" (in bytes) supported by the field.");
    }

    super.reload();
  }

  @Override
  public final void refresh() {
    if (hasDynamicLength()) {
      new ValueChangeHandler(this);
    }
    super.refresh();
  }

  private void applyValue(String s, FieldAudience callback) {
    // This field registers itself as an audience before the new value is stored.
    callback.addAudience(this);
    value = parse(s);
    setCallback(callback);
  }
  public final void setValue(String s, FieldAudience callback) {
    applyValue(s, callback);
  }

  /**
   * Parses the given string according to the current format.
   * @param s The string to be parsed.
   * @return A parsed string.
   */
  @Override
  public final String parse(String s) {
    if (s == null) {
      return "";
    }
    return limitBytes(s);
  }

  /**
   * Returns the given string limited to a maximum byte-size defined by the definition file.
   * @param s The string to limit.
   * @return A string limited to the correct byte-size.
   */
  private String limitBytes(String s) {
    final int maxByteSize = getSize();
    // A size of 0 forces an empty string, and a negative size leaves the string unlimited.
    if (maxByteSize == 0) {
      // limit bytes
      s = "";
    } else if (maxByteSize > 0) {
      // truncate the string to the given limit
      s = truncateToBytes(s, maxByteSize);
    }
    return s;
  }

  /**
   * Returns the given string truncated to the nearest byte-size.
   * I.e., if the size limit of the string is 3 bytes, a string of 3 one-byte characters will be
   * returned unchanged from the argument. A 4-character string would be truncated.
   * If, however, the size limit is 3 bytes and the string being parsed consists of 2-byte characters,
   * the first character of the string would be returned and the second instance discarded.
   * @param s The string to truncate to a given byte-size.
   * @param byteSize The size to truncate the string to.
   * @return The correctly-sized string.
   */
  private String truncateToBytes(String s, int byteSize) {
    try {
      StringFieldFormat format = (StringFieldFormat) definition;
      byte[] chars;
      if (format.isTerminated()) {
        chars = (s + format.nullChar).getBytes(format.charset);
      } else {
        chars = s.getBytes(format.charset);
      }
      // Drop one char at a time from the end until the encoding, terminator included, fits. For
      // example, a limit of 3 in UTF-8 turns "éé" (4 bytes) into "é" (2 bytes). An unsupported
      // charset leaves the string unchanged.
      while (chars.length > byteSize) {
        s = s.substring(0, s.length() - 1);
        if (format.isTerminated()) {
          chars = (s + format.nullChar).getBytes(format.charset);
        } else {
          chars = s.getBytes(format.charset);
        }
      }
    } catch (UnsupportedEncodingException uee) {
      // do nothing
    }
    return s;
  }

  /**
   * Returns an expression reference for length-specified string attributes.
   * @return An expression value reference iff a length reference has been given in the field format, otherwise
   * null.
   */
  public final Property resolveLengthValue() {
    return getOptions().find(((StringFieldFormat) definition).getLengthFieldId(), this);
  }

  /**
   * Returns the byte-length of this field's value, encoded with the given character set from the definition file.
   * @return The byte-length of the value.
   */
  public final int getByteLength() {
    int byteLength = 0;
    try {
      // The terminator is excluded, and an unsupported charset yields 0.
      byteLength = value.getBytes(((StringFieldFormat) definition).charset).length;
    } catch (UnsupportedEncodingException uee) {
      // do nothing
    }
    return byteLength;
  }

  @Override
  public String toString() {
    return value;
  }

  /**
   * Creates a graphical component for this binary-encoded string field according to the format definitions
   * found in the binary definition file.
   * @return A graphical component for this field.
   */
  @Override
  public final ElementPanel createComponent(DocumentWindow owner) {
    // Keys starting with "text-area" get a TextAreaEditor component instead of the default one.
    if (getKey().startsWith("text-area")) {
      return new TextAreaEditor(owner, this);
    }
    return super.createComponent(owner);
  }

  private int readChars(DataInputStream in, CharsetDecoder decoder, CharBuffer charBuffer, int maxBytes)
      throws IOException {
    int len = 0;
    final byte[] line = new byte[16];
    // mark the stream with an arbitrarily large number so a reset can be done at any time.
    in.mark(Integer.MAX_VALUE);
    int count = 0;
    // Fill the 16-byte window, stopping early only at end of stream; count may be 0.
    for (int read; count < line.length && (read = in.read(line, count, line.length - count)) != -1; count += read);
    // Tells the decoder whether more bytes may follow, so a partial character at the end is not
    // kept back as pending.
    final boolean endOfInput = count < line.length || in.available() == 0;
    ByteBuffer byteBuffer = ByteBuffer.wrap(line, 0, count);
    // decode
    CoderResult coderResult = decoder.decode(byteBuffer, charBuffer, endOfInput);
    boolean shouldThrow = true;
    // The char buffer holds one char, so overflow just means a character was decoded and more
    // remain. A malformed result is tolerated only when the buffered char is the terminator.
    if (coderResult.isOverflow() || coderResult.isUnderflow()) {
      shouldThrow = false;
    } else if (coderResult.isMalformed() && charBuffer.get(0) == ((StringFieldFormat) definition).nullChar) {
      shouldThrow = false;
    }
    if (shouldThrow) {
      coderResult.throwException();
    }
    // rewind and skip only the bytes consumed by the decoder
    in.reset();
    in.skip(byteBuffer.position());
    len = byteBuffer.position();

    return len;
  }

  private String readUntilTerminator(InputStream in) throws IOException {
    StringBuilder s = new StringBuilder();
    try {
      StringFieldFormat format = (StringFieldFormat) definition;
      char term = format.nullChar;
      InputStreamReader reader = new InputStreamReader(in, format.charset);
      int read = reader.read();
      if (read == -1) { return s.toString(); }
      char c = (char) read;
      // The terminator itself is not included, and the end of the stream also ends the string.
      while (c != term) {
        s.append(c);
        read = reader.read();
        if (read == -1) break;
        c = (char) read;
      }
    } catch (UnsupportedEncodingException uee) {
      uee.printStackTrace();
    }
    return s.toString();
  }

  private void readFixed(DataInputStream in, int size) throws IOException {
      StringFieldFormat format = (StringFieldFormat) definition;
      final byte[] line = new byte[size];
      // The whole block is read first, so the stream always advances by size bytes, whichever
      // layout applies below.
      HexParser.readFully(in, line);
      // read the value up to the terminating character
      if (format.isTerminated()) {
        value = readUntilTerminator(new ByteArrayInputStream(line));
      } else if (format.isPadded()) {
        final char padChar = format.padChar;
        value = new String(line, format.charset);
        // iterate through the string, checking for a character that isn't equal to the padding character, bounded
        // by the field length
        int i = value.length() - 1, c = -1;
        // Scan from the end for the last non-pad char. For example, "ab  " with pad ' ' gives
        // "ab", and all-padding gives "".
        while (i >= 0) {
          if (value.charAt(i) != padChar) {
            // the character searched for is now included in the substring
            c = i + 1;
            break;
          }
          i--;
        }
        // cut off the pad characters:
        value = (c == -1) ? "" : value.substring(0, c);
      } else if (format.isLeftPadded()) {
        final char padChar = format.padChar;
        value = new String(line, format.charset);
        // iterate through the string, checking for a character that isn't equal to the padding character, bounded
        // by the field length
        int i = 0;
        // Skip leading pad chars. For example, "00ab" with pad '0' gives "ab".
        while (i < value.length() && value.charAt(i) == padChar) {
          i++;
        }
        // cut off the pad characters:
        value = (i == value.length()) ? "" : value.substring(i, value.length());
      } else if (hasDynamicLength()) {
        Property length;
        int readLength = 0;
        if ((length = resolveLengthValue()) != null) {
          readLength = Integer.parseInt(length.toString());
        }
        // The referenced length must fall within the block, from 0 to size; only that prefix is
        // decoded.
        if (readLength < 0 || readLength > line.length) {
          throw new IOException("Invalid string length: " + readLength);
        }
        if (readLength == 0) {
          value = "";
        } else {
          value = new String(line, 0, readLength, format.charset);
        }
      }
  }

  private static byte[] readBytes(DataInputStream in, int length) throws IOException {
    if (length < 0) {
      throw new IOException("Invalid string length: " + length);
    }
    // Allocation grows with the data actually read, not with the declared length. For example,
    // 20000 reads as 8192, 8192 and 3616 bytes. readFully throws if the stream ends early.
    final byte[] chunk = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while (remaining > 0) {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      buf.write(chunk, 0, n);
      remaining -= n;
    }
    return buf.toByteArray();
  }

  /**
   * Reads in this binary-encoded string.
   *
   * @return The number of bytes read in.
   * @throws IOException
   */
  @Override
  public final int readFrom(DataInputStream in) throws IOException {
    StringFieldFormat format = (StringFieldFormat) definition;
    int count = format.length;
    if (format.hasVariableLength()) {
      if (format.isTerminated()) {
        CharBuffer charBuffer;
        CharsetDecoder decoder = Charset.forName(format.charset).newDecoder();
        char[] c = new char[1];
        charBuffer = CharBuffer.wrap(c);
        int len = 0;
        StringBuilder buf = new StringBuilder();
        charBuffer.clear();
        len += readChars(in, decoder, charBuffer, 16);
        // Read one character per call until the terminator. The terminator is not appended, but
        // its bytes are counted in len. Reading also stops when no bytes remain available.
        while (c[0] != format.nullChar) {
          buf.append(c[0]);
          if (in.available() == 0) {
            break;
          }
          charBuffer.clear();
          len += readChars(in, decoder, charBuffer, 16);
        }
        // The byte count includes the terminator, unlike the length of value.
        count = len;
        value = buf.toString();
      } else if (hasDynamicLength()) {
        Property length;
        int readLength = 0;
        // With no length reference, readLength stays 0 and nothing is consumed.
        if ((length = resolveLengthValue()) != null) {
          readLength = Integer.parseInt(length.toString());
        }
        if (readLength == 0) {
          value = "";
          count = 0;
        } else {
          final byte[] line = readBytes(in, readLength);
          value = new String(line, 0, readLength, format.charset);
          count = readLength;
        }
      } else if (format.isLengthPrefixed()) {
        final byte[] line = HexParser.readPrefixed(in);
        final int length = line.length;
        value = new String(line, 0, length, format.charset);
        // the count includes the one-byte length prefix
        count = 1 + length;
      }
    } else {
        // Every block here spans exactly format.length bytes, whatever the value inside it.
        readFixed(in, count);
    }

    setCallback(new FieldAudience(this));
    return count;
  }

  /**
   * Returns the byte-length of the binary-encoded field. This is either the fixed size of the field or, for
   * terminated and length-specified strings, the encoded length of the value (including the terminating
   * character or the one-byte length prefix, if any).
   * @return The byte length of the field.
   */
  @Override
  public final int getLength() {
    StringFieldFormat format = (StringFieldFormat) definition;
    int length = format.length;
    if (format.hasVariableLength()) {
      if (format.isTerminated()) {
        // the length when terminated includes the terminating character
        try {
          // For example, "abc" plus a NUL terminator in UTF-8 is 4 bytes. An unsupported charset
          // falls back to format.length.
          length = (value + format.nullChar).getBytes(format.charset).length;
        } catch (UnsupportedEncodingException uee) {
          // do nothing
        }
      } else if (format.isLengthPrefixed()) {
        try {
          // one byte of length prefix, then the value
          length = 1 + value.getBytes(format.charset).length;
        } catch (UnsupportedEncodingException uee) {
          // do nothing
        }
      } else if (format.isLengthSpecified()) {
        // the fixed length is abandoned:
        try {
          length = value.getBytes(format.charset).length;
        } catch (UnsupportedEncodingException uee) {
          // do nothing
        }
      }
    }
    return length;
  }

  private void writeFixed(DataOutputStream out, int size) throws IOException {
    StringFieldFormat format = (StringFieldFormat) definition;
    final byte[] byteRepresentation = new byte[size];
    if (format.isTerminated()) {
      byte[] terminatorCharBytes = (value + format.nullChar).getBytes(format.charset);
      // The buffer starts zero-filled, so bytes after the terminator are written as zeros.
      System.arraycopy(terminatorCharBytes, 0, byteRepresentation, 0, terminatorCharBytes.length);
      out.write(byteRepresentation);
    } else if (format.isPadded()) {
      final char padChar = format.padChar;
      byte[] valueBytes = value.getBytes(format.charset);
      if (valueBytes.length < byteRepresentation.length) {
        // a string of the current value length is formed, which is then padded to the required byte length
        StringBuilder str = new StringBuilder(value);
        // Pad chars are appended until the encoding reaches size. Only the first size bytes are
        // copied, so a multi-byte pad that overshoots is cut. For example, size 5, "abc" and pad '
        // ' give "abc  ".
        while (valueBytes.length < byteRepresentation.length) {
          str.append(padChar);
          valueBytes = str.toString().getBytes(format.charset);
        }
      }
      System.arraycopy(valueBytes, 0, byteRepresentation, 0, byteRepresentation.length);
      out.write(byteRepresentation);
    } else if (format.isLeftPadded()) {
      final char padChar = format.padChar;
      byte[] valueBytes = value.getBytes(format.charset);
      if (valueBytes.length < byteRepresentation.length) {
        // a string of the current value length is formed, which is then padded to the required byte length
        StringBuilder str = new StringBuilder(value);
        while (valueBytes.length < byteRepresentation.length) {
          str.insert(0, padChar);
          valueBytes = str.toString().getBytes(format.charset);
        }
      }
      // Copies the first size bytes of the left-padded encoding.
      System.arraycopy(valueBytes, 0, byteRepresentation, 0, byteRepresentation.length);
      out.write(byteRepresentation);
    } else if (hasDynamicLength()) {
      byte[] valueBytes = value.getBytes(format.charset);
      // The unused tail of the block stays zero.
      System.arraycopy(valueBytes, 0, byteRepresentation, 0, valueBytes.length);
      out.write(byteRepresentation);
    }
  }

  /**
   * Writes this binary-encoded string to the given output stream.
   * @param out The output stream to write the field out to.
   * @return The number of bytes written out to the stream.
   * @throws IOException
   */
  @Override
  public final int writeTo(DataOutputStream out) throws IOException {
    StringFieldFormat format = (StringFieldFormat) definition;
    int count = format.length;
    if (format.hasVariableLength()) {
      if (format.isTerminated()) {
        byte[] terminatorCharBytes = (value + format.nullChar).getBytes(format.charset);
        out.write(terminatorCharBytes);
        // The count includes the terminator bytes.
        count = terminatorCharBytes.length;
      } else if (format.isLengthPrefixed()) {
        // the one-byte length prefix that HexParser.readPrefixed reads
        byte[] valueBytes = value.getBytes(format.charset);
        out.writeByte(valueBytes.length);
        out.write(valueBytes);
        count = 1 + valueBytes.length;
      } else if (format.isLengthSpecified()) {
        byte[] valueBytes = value.getBytes(format.charset);
        out.write(valueBytes);
        count = valueBytes.length;
      }
    } else {
      writeFixed(out, count);
    }
    return count;
  }

  @Override
  public final boolean containsMatch(FindMatcher matcher) {
    return matcher.matches(toString());
  }

  @Override
  public final int nextMatch(int fieldIndex, FindMatcher matcher, int rowLength) {
    Point m = matcher.matchAfter(toString(), rowLength);
    if (m == null) {
      return -1;
    } else {
      return m.x;
    }
  }

  @Override
  public final boolean replaceMatch(int fieldIndex, FindMatcher matcher, int rowLength, String text) {
    String formatString = toString();
    Point m = matcher.matchAt(formatString, rowLength);
    if (m != null) {
      String newValue = HexParser.replaceRange(formatString, m.x, m.y, text);
      // The matched range is replaced, and the result is applied only when it fits the byte limit.
      if (isValid(newValue)) {
        FieldAudience callback = new FieldAudience(this);
        applyValue(newValue, callback);
        return true;
      }
    }
    return false;
  }

  public final int getSearchColumnCount() {
    return 1;
  }

  public final boolean hasDynamicLength() {
    StringFieldFormat format = (StringFieldFormat) definition;
    // A length-prefixed string carries its own length, so only a referenced length counts as
    // dynamic.
    return format.isLengthSpecified() && !format.isLengthPrefixed();
  }

  @Override
  public final int getSize() {
    int size = Integer.MAX_VALUE;
    Property length;
    // Only a numeric length reference changes the size. The value is clamped: at or above
    // Long.MAX_VALUE it becomes Long.MAX_VALUE, negatives become 0, and anything above
    // Integer.MAX_VALUE becomes Integer.MAX_VALUE.
    if (hasDynamicLength() && (length = resolveLengthValue()) instanceof NumericField) {
      long maxLength;
      if (length instanceof BigIntegerValue) {
        final BigInteger max = UnsignedLongType.toBigInteger(Long.MAX_VALUE);
        BigInteger i = (BigInteger) ((BigIntegerValue) length).getMaximum();
        if (i.compareTo(max) >= 0) {
          maxLength = Long.MAX_VALUE;
        } else {
          maxLength = i.longValue();
        }
      } else {
        maxLength = ((NumericField) length).getMaximum().longValue();
      }

      if (maxLength < 0) {
        size = 0;
      } else if (maxLength > Integer.MAX_VALUE) {
        size = Integer.MAX_VALUE;
      } else {
        size = (int) maxLength;
      }

    }

    // Never larger than the format's maximum length, even when no reference is set.
    return Math.min(size, ((StringFieldFormat) definition).getMaxSize());
  }

  @Override
  public final boolean isValid(String newValue) {
    StringFieldFormat format = (StringFieldFormat) definition;
    String charset = format.charset;
    int maxLength = format.getMaxSize();
    String terminatingChar = null;
    if (format.isTerminated()) {
      terminatingChar = "" + format.nullChar;
    }
    // An unbounded format or an empty value is always accepted. The byte check uses the format's
    // maximum, not the referenced length from getSize.
    if (maxLength == Integer.MAX_VALUE || newValue.length() == 0) {
      return true;
    }
    boolean valid = true;
    try {
      if (terminatingChar != null) {
        newValue += terminatingChar;
      }
      valid = newValue.getBytes(charset).length <= maxLength;
    } catch (UnsupportedEncodingException uee) {
      // an unsupported charset accepts the value
    }

    return valid;
  }
}
