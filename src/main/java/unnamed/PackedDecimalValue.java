/*
 * Keeps a packed decimal field as a byte buffer whose size is the definition's bits value.
 * reload() allocates the buffer, so it must run before reading, writing or setValue. readFrom and
 * writeTo copy the whole buffer, setValue encodes a decimal string into it and toString decodes
 * it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

// Packed decimal number: two digits per byte, the sign in the low nibble of the last byte.
public class PackedDecimalValue extends FormField {

    private byte[] digits;

    @Override
    public final void reload() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException {
        PackedDecimalField field;
        // A fresh, zeroed buffer replaces any earlier contents.
        digits = new byte[(field = (PackedDecimalField) this.definition).bits];
        super.reload();
    }

    public final boolean isValid(String s) {
        // Every string is reported invalid.
        return false;
    }

    public final int getLength() {
        PackedDecimalField field;
        return (field = (PackedDecimalField) this.definition).bits;
    }

    public final int readFrom(DataInputStream stream) throws IOException {
        HexParser.readFully(stream, digits);
        return digits.length;
    }

    public final void setValue(String value, FieldAudience audience) {
        String fraction;
        int negative;
        int n;
        String whole;
        int index;
        int pos;
        if (value == null) {
            return;
        }
        PackedDecimalField field;
        int scale = (field = (PackedDecimalField) this.definition).position;
        // The value must be non-empty, since charAt(0) throws on an empty string.
        negative = ((value.charAt(0) == '-') ? 1 : 0);
        int dot;
        if ((dot = value.indexOf('.')) == -1) {
            dot = value.length();
            // no fraction given: every fraction nibble is written as 0
            fraction = "";
        } else {
            fraction = value.substring(dot + 1);
        }
        whole = value.substring((negative != 0) ? 1 : 0, dot);
        pos = 0;
        // Whole digits fill the nibbles left of the fraction, moving leftward to nibble 0 with the
        // rightmost digit first; nibble 2*length-1 holds the sign. Missing digits become 0, and
        // leftmost digits beyond capacity are dropped. With 3 bytes, scale 2 and 12.5, nibbles 0
        // to 2 get 0, 1, 2, fraction nibbles 3 and 4 get 5 and 0, and sign C gives 0x01 0x25 0x0C.
        for (index = (digits.length << 1) - 2 - scale; index >= 0; --index) {
            int charIndex;
            n = ((charIndex = whole.length() - 1 - pos) >= 0) ? (whole.charAt(charIndex) - '0') : 0;
            int byteIndex = index / 2;
            if (index % 2 == 0) {
                // The masks keep the other nibble of the same byte.
                digits[byteIndex] &= 15;
                digits[byteIndex] |= (byte) (n << 4);
            } else {
                digits[byteIndex] &= 240;
                digits[byteIndex] |= (byte) n;
            }
            ++pos;
        }
        if (fraction != null) {
            int fracIndex = 0;
            // Fraction digits fill nibbles from the one before the sign leftward, taking
            // characters from index scale-1 down to 0, so characters past the first scale are
            // ignored.
            for (int fracDigit = (digits.length << 1) - 2; fracIndex < scale; ++fracIndex, --fracDigit) {
                int fracCharIndex;
                // fraction digits missing from the input are filled with zeros
                n = ((fracCharIndex = scale - 1 - fracIndex) >= 0 && fracCharIndex < fraction.length()) ? (fraction.charAt(fracCharIndex) - '0') : 0;
                int fracByteIndex = fracDigit / 2;
                if (fracDigit % 2 == 0) {
                    digits[fracByteIndex] &= 15;
                    digits[fracByteIndex] |= (byte) (n << 4);
                } else {
                    digits[fracByteIndex] &= 240;
                    digits[fracByteIndex] |= (byte) n;
                }
            }
        }
        if (negative != 0) {
            // 13 (0xD) in the last nibble marks a negative value
            digits[digits.length - 1] = (byte) (13 | (digits[digits.length - 1] & 240));
        } else {
            // 12 (0xC) marks a positive one
            digits[digits.length - 1] = (byte) (12 | (digits[digits.length - 1] & 240));
        }
        // Listeners are told only after the sign has been written.
        setCallback(audience);
    }

    public final int writeTo(DataOutputStream stream) throws IOException {
        stream.write(digits);
        return digits.length;
    }

    @Override
    public String toString() {
        PackedDecimalField field;
        int scale = (field = (PackedDecimalField) this.definition).position;
        // Before reload() there is no buffer, so the definition's defaultValue is shown.
        if (this.digits == null) {
            PackedDecimalField field2;
            return (field2 = (PackedDecimalField) this.definition).defaultValue;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < this.digits.length) {
            int n;
            // 2*(length-i)-1 counts the data nibbles from byte i's high nibble to the end. When
            // that equals scale, the rest is fraction and the point goes here; the low-nibble test
            // below uses one fewer.
            if (scale != 0 && 2 * (this.digits.length - i) - 1 == scale) {
                if (builder.length() == 0) {
                    builder.append('0');
                }
                builder.append('.');
            }
            // Leading zero nibbles are skipped until a digit is written; a point with nothing
            // before it gets a 0, as in 0.05.
            if ((n = (this.digits[i] & 240) >> 4) != 0 || builder.length() > 0) {
                builder.append(n);
            }
            // The last byte's low nibble is the sign and is never shown as a digit.
            if (i != this.digits.length - 1) {
                if (scale != 0 && 2 * (this.digits.length - i) - 2 == scale) {
                    if (builder.length() == 0) {
                        builder.append('0');
                    }
                    builder.append('.');
                }
                if ((n = (this.digits[i] & 15)) != 0 || builder.length() > 0) {
                    builder.append(this.digits[i] & 15);
                }
            }
            ++i;
        }
        if (builder.length() == 0) {
            builder.append('0');
        }
        int sign;
        // Only D marks a negative value, and any other sign nibble reads as positive; 0x01 0x25
        // 0x0C with scale 2 decodes to 12.50.
        if ((sign = (this.digits[this.digits.length - 1] & 15)) == 13) {
            return "-" + builder.toString();
        }
        return builder.toString();
    }

    @Override
    public final Property copy() {
        PackedDecimalValue copy;
        if ((copy = (PackedDecimalValue) super.copy()).digits != null) {
            // The copy gets its own buffer, so changing one value leaves the other's bytes alone.
            copy.digits = copy.digits.clone();
        }
        return copy;
    }

}
