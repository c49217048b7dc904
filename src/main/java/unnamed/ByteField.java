/*
 * A one-byte signed field: reading clamps the byte through its ByteType and notifies listeners,
 * writing emits the stored byte, and parse and equalsValue go through the type's parseValue. On
 * reload, checkRange refuses list or combo options outside getMinimum and getMaximum.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A signed 8-bit field of 1 byte. The value is clamped by the definition after reload and after
 * every read; a single byte has no byte order.
 */
public class ByteField extends RangedNumberValue {
    protected byte value = 0;

    public ByteType getSchemaType() {
        return (ByteType) definition;
    }

    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            FieldException {
        super.reload();
        // Clamping before checkRange brings a value kept from before the reload within the
        // reloaded bounds.
        value = getSchemaType().clamp(value);
        checkRange();
    }

    @Override
    public String parse(String input) {
        // Text matching none of the integer, hex or decimal patterns gives null; otherwise the
        // result is the value parsed with 0 as fallback, as decimal text.
        if (!NumberPatterns.INTEGER.matcher(input).matches() && !NumberPatterns.HEX.matcher(input).matches()
                && !NumberPatterns.DECIMAL.matcher(input).matches()) {
            return null;
        }
        return "" + getSchemaType().parseValue(input, (byte) 0);
    }

    @Override
    public final boolean equalsValue(String a, String b) {
        return getSchemaType().parseValue(a, (byte) 0) == getSchemaType().parseValue(b, (byte) 0);
    }

    /**
     * Options of "list" and "combo" fields must lie within the bounds; "0x" options are hex.
     */
    protected void checkRange() {
        if (getChoices() != null && ("list".equals(getKey()) || "combo".equals(getKey()))) {
            ChoiceOption[] options = getChoices();
            for (int i = 0; i < options.length; i++) {
                String text = options[i].value;
                // An option that is not a number stays at Long.MIN_VALUE, so it fails the minimum
                // check below unless the minimum is Long.MIN_VALUE.
                long parsed = Long.MIN_VALUE;
                if (text.startsWith("0x")) {
                    parsed = HexParser.parseHexByte(text.substring(2));
                    // An unsigned field lifts a negative hex result into its range: a parsed -1
                    // becomes 255.
                    if (this instanceof UnsignedByteField && parsed < 0L) {
                        parsed += 256L;
                    }
                } else {
                    try {
                        // The cast drops any fraction, so "12.7" is checked as 12.
                        parsed = (long) Double.parseDouble(text);
                    } catch (Exception notNumber) {
                        // an unparsable value keeps Long.MIN_VALUE
                    }
                }
                if (parsed > getMaximum().longValue()) {
                    throw new IllegalArgumentException("Option value on field \"" + getTitle()
                            + "\" is above the maximum value allowed for the field.");
                }
                if (parsed < getMinimum().longValue()) {
                    throw new IllegalArgumentException("Option value on field \"" + getTitle()
                            + "\" is below the minimum value allowed for the field.");
                }
            }
        }
    }

    @Override
    public Number readNumber() {
        return new Byte(value);
    }

    public void setValue(String input, FieldAudience audience) {
        audience.addAudience(this);
        // The current value is the fallback handed to parseValue; the field joins the audience
        // before the store, and setCallback notifies after it.
        value = getSchemaType().parseValue(input, value);
        setCallback(audience);
    }

    public final int readFrom(DataInputStream in) throws IOException {
        // Each byte read is clamped, then an audience started by this field is notified; the 1
        // returned is the byte count consumed.
        value = getSchemaType().clamp(in.readByte());
        setCallback(new FieldAudience(this));
        return 1;
    }

    public final int getLength() {
        return 1;
    }

    public final int writeTo(DataOutputStream out) throws IOException {
        out.writeByte(value);
        return 1;
    }

    @Override
    public final String getHexValue() {
        return HexParser.toHexString(new byte[] {value});
    }
}
