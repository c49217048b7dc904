/*
 * Holds one 16-bit signed value whose bounds, parsing and clamping come from its ShortType
 * definition. Bytes are read and written big-endian, as DataInputStream and DataOutputStream do,
 * or swapped when the kind is "little-endian", and every value read is clamped. reload clamps the
 * held value to the possibly changed bounds, then validateRange checks each list or combo choice
 * against them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class ShortField extends RangedNumberValue {
    protected short value = 0;

    protected ShortType getOptionHolder() {
        return (ShortType) definition;
    }

    @Override
    public void reload()
            throws ClassNotFoundException,
            IllegalAccessException,
            InstantiationException,
            NoSuchMethodException,
            InvocationTargetException, FieldException {
        super.reload();
        ShortType typeHolder = getOptionHolder();
        // Clamping comes before validation, so the held value fits bounds that the reload may have
        // just changed.
        value = typeHolder.clamp(value);
        validateRange();
    }

    @Override
    public String parse(String input) {
        // Text matching none of the integer, hex or decimal patterns gives null; otherwise the
        // parsed short comes back as plain decimal text.
        if (!NumberPatterns.INTEGER.matcher(input).matches() && !NumberPatterns.HEX.matcher(input).matches()
                && !NumberPatterns.DECIMAL.matcher(input).matches()) {
            return null;
        }

        ShortType typeHolder = getOptionHolder();
        return "" + typeHolder.parseShort(input, (short) 0);
    }

    @Override
    public final boolean equalsValue(String a1, String a2) {
        // Compares by numeric value, so two texts that parse to the same short count as equal;
        // each parse has 0 as its fallback.
        short first = getOptionHolder().parseShort(a1, (short) 0);
        short second = getOptionHolder().parseShort(a2, (short) 0);
        return first == second;
    }

    protected void validateRange() {
        // Choices are checked only when the field's key is "list" or "combo".
        if (getChoices() != null && ("list".equals(getKey()) || "combo".equals(getKey()))) {
            ChoiceOption[] choices = getChoices();

            for (int i = 0; i < choices.length; i++) {
                ChoiceOption option = choices[i];
                String optionValue = option.value;
                long parsed = Long.MIN_VALUE;

                if (optionValue.startsWith("0x")) {
                    // Hex text is read as a short; an unsigned field adds 65536 to a negative
                    // result, so -1 becomes 65535.
                    parsed = HexParser.parseHexShort(optionValue.substring(2));

                    if (this instanceof UnsignedShortField && parsed < 0L) {
                        parsed += 65536L;
                    }
                } else {
                    try {
                        try {
                            parsed = Long.parseLong(optionValue);
                        } catch (Exception notLong) {
                            // Text such as "12.7" fails parseLong and is cut to 12 by the cast.
                            parsed = (long) Double.parseDouble(optionValue);
                        }
                    } catch (Exception notNumber) {
                        // an unparsable value keeps Long.MIN_VALUE
                    }
                }

                // The bound is read back through its text form, so whatever Number class
                // getMaximum returns can be compared as a long.
                long maxAllowed = Long.parseLong(getMaximum().toString());

                if (parsed > maxAllowed) {
                    throw new IllegalArgumentException(
                            "Option value on field \"" + getTitle() + "\" is above the maximum value allowed for the field.");
                }

                // An option that could not be parsed still holds Long.MIN_VALUE here and so fails
                // this check.
                long minAllowed = Long.parseLong(getMinimum().toString());

                if (parsed < minAllowed) {
                    throw new IllegalArgumentException(
                            "Option value on field \"" + getTitle() + "\" is below the minimum value allowed for the field.");
                }
            }
        }
    }

    @Override
    public Number getMinimum() {
        return getOptionHolder().getMinimum();
    }

    @Override
    public Number getMaximum() {
        return getOptionHolder().getMaximum();
    }

    @Override
    public Number readNumber() {
        return new Short(value);
    }

    public void setValue(String input, FieldAudience event) {
        event.addAudience(this);
        ShortType typeHolder = getOptionHolder();
        // The current value is passed to parseShort as the fallback.
        short defaultValue = value;
        value = typeHolder.parseShort(input, defaultValue);
        setCallback(event);
    }

    public final int readFrom(DataInputStream din) throws IOException {
        value = din.readShort();

        // readShort has taken the two bytes high byte first, so a little-endian field swaps them.
        if ("little-endian".equals(getKind())) {
            value = HexParser.swapBytes(value);
        }

        ShortType typeHolder = getOptionHolder();
        // The value is clamped into the definition's range, and then setCallback gets a new
        // FieldAudience naming this field.
        value = typeHolder.clamp(value);
        setCallback(new FieldAudience(this));
        // The count of bytes consumed, the same as getLength.
        return 2;
    }

    public final int getLength() {
        return 2;
    }

    public final int writeTo(DataOutputStream dout) throws IOException {
        // Writing mirrors readFrom and swaps the bytes again for a little-endian kind.
        if ("little-endian".equals(getKind())) {
            dout.writeShort(HexParser.swapBytes(value));
        } else {
            dout.writeShort(value);
        }
        return 2;
    }

    @Override
    public final String getHexValue() {
        return HexParser.toHexString(HexParser.toBytes(value));
    }

    @Override
    protected BoundedNumberField getNumericValue() {
        return getOptionHolder();
    }
}
