/*
 * A 64-bit integer field read and written as exactly 8 bytes, byte-swapped when its kind is
 * "little-endian". Its bounds and text parsing come from the LongType spec, and the value is
 * clamped to that spec after reading and on reload. Text input, both in setValue and in parse and
 * equalsValue, goes through the spec's parseBounded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;

public class LongField extends RangedNumberValue {
    /**
     * The only stored state; it starts at 0 and is used by reads, writes, toString and hex output.
     */
    protected long value = 0;

    protected LongType getSpec() {
        return (LongType) definition;
    }

    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException,
        InstantiationException, NoSuchMethodException, InvocationTargetException,
        FieldException {
        // The superclass reloads first, so the clamp and checkRange use the spec as it stands
        // after reloading.
        super.reload();

        // clamp value
        this.value = getSpec().clamp(value);

        // throw exception if combo or list box item values fall outside
        // specified bounds of defined range
        checkRange();
    }

    @Override
    public final String parse(String text) {
        Matcher dm, hm, im;
        dm = NumberPatterns.INTEGER.matcher(text);
        hm = NumberPatterns.HEX.matcher(text);
        im = NumberPatterns.DECIMAL.matcher(text);

        // Text matching any of the three patterns is re-parsed by the spec with fallback 0 and
        // returned as a decimal string; anything else returns null.
        if (dm.matches() || hm.matches() || im.matches()) {
            return "" + getSpec().parseBounded(text, 0L);
        }
        return null;
    }

    @Override
    public final boolean equalsValue(String field1, String field2) {
        // Both strings go through parseBounded with the same fallback 0 before the longs are
        // compared.
        long a = getSpec().parseBounded(field1, 0L);
        long b = getSpec().parseBounded(field2, 0L);

        if (a == b) {
            return true;
        } else {
            return false;
        }
    }

    protected void checkRange() {
        // Applies only to "list" and "combo" keys. Each option is read as hex after "0x", else as
        // a long, else as a double truncated toward zero ("2.9" gives 2). If every parse fails it
        // stays Long.MIN_VALUE, which fails the minimum check unless the minimum is
        // Long.MIN_VALUE.
        if (getChoices() != null && ("list".equals(getKey()) ||
                                     "combo".equals(getKey()))) {
            ChoiceOption[] options = getChoices();
            for (int i=0; i<options.length; i++) {
                ChoiceOption o = options[i];
                String optionValue = o.value;
                long optionNum = Long.MIN_VALUE;

                if (optionValue.startsWith("0x")) {
                    optionNum = HexParser.parseHex(optionValue.substring(2));
                } else {
                    try {
                        optionNum = Long.parseLong(optionValue);
                    } catch (Exception e) {
                        try {
                            optionNum = (long) Double.parseDouble(optionValue);
                        } catch (Exception e2) {}
                    }
                }

                // The bounds are parsed back from their toString, so a bound printed with a
                // decimal point throws NumberFormatException.
                if (optionNum > Long.parseLong(getMaximum().toString())) {
                    throw new IllegalArgumentException("Option value on field" +
                        " \"" + getTitle() + "\" is above the maximum value " +
                        "allowed for the field.");
                }

                if (optionNum < Long.parseLong(getMinimum().toString())) {
                    throw new IllegalArgumentException("Option value on field" +
                        " \"" + getTitle() + "\" is below the minimum value " +
                        "allowed for the field.");
                }
            }
        }
    }

    @Override
    public Number getMaximum() {
        return getSpec().getMaximum();
    }

    @Override
    public Number getMinimum() {
        return getSpec().getMinimum();
    }

    @Override
    public Number readNumber() {
        return new Long(value);
    }

    public void setValue(String text, FieldAudience audience) {
        audience.addAudience(this);
        // The current value is the fallback for parseBounded. The audience is registered before
        // the value changes, and the callback is set afterwards.
        this.value = getSpec().parseBounded(text, value);
        this.setCallback(audience);
    }

    public final int readFrom(DataInputStream in) throws IOException {
        // readLong is big-endian, so for little-endian fields the bytes are reversed. For example,
        // bytes 01 00 00 00 00 00 00 00 read as 0x0100000000000000 and become 1.
        this.value = in.readLong();

        // swap value if field is little-endian
        if ("little-endian".equals(this.getKind())) {
            value = HexParser.reverseBytes(value);
        }

        // clamp value to field's min/max range
        value = getSpec().clamp(value);

        this.setCallback(new FieldAudience(this));

        // Returns the number of bytes consumed, which matches getLength.
        return 8;
    }

    public final int getLength() {
        return 8;
    }

    public final int writeTo(DataOutputStream out) throws IOException {
        // Mirrors readFrom: the stored value is swapped back before writing, so read then write
        // reproduces the same bytes for an in-range value.
        if ("little-endian".equals(this.getKind())) {
            long swappedValue = HexParser.reverseBytes(value);
            out.writeLong(swappedValue);
        } else {
            out.writeLong(value);
        }

        return 8;
    }

    @Override
    public String toString() {
        return "" + value;
    }

    @Override
    public final String getHexValue() {
        return HexParser.toHexString(HexParser.toBytes(value));
    }

    @Override
    protected BoundedNumberField getNumericValue() {
        return getSpec();
    }
}
