/*
 * Shows the 8 bytes inherited from LongField as an unsigned number and checks the options of
 * "list" and "combo" fields against its limits.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An unsigned 64-bit field: the 8 bytes of LongField, shown as 0 to 2^64 - 1.
 */
public class BigIntegerValue extends LongField {

    @Override
    public final Number readNumber() {
        return UnsignedLongType.toBigInteger(value);
    }

    @Override
    public final String toString() {
        return readNumber().toString();
    }

    /**
     * Options of "list" and "combo" fields are compared as unsigned numbers; "0x" options are hex.
     */
    @Override
    protected final void checkRange() {
        // Checking happens only when the field has choices and its key is "list" or "combo"; other
        // fields are not checked.
        if (getChoices() != null && ("list".equals(getKey()) || "combo".equals(getKey()))) {
            ChoiceOption[] options = getChoices();
            for (int i = 0; i < options.length; i++) {
                String text = options[i].value;
                // Text without "0x" goes through BigDecimal, so "1e3" is 1000 and a fraction is
                // dropped by toBigInteger, e.g. "2.9" becomes 2.
                BigInteger option = text.startsWith("0x")
                        ? UnsignedLongType.toBigInteger(HexParser.parseHex(text.substring(2)))
                        : new BigDecimal(text).toBigInteger();
                // The first option out of range stops the check with an exception that names the
                // field's title.
                if (option.compareTo((BigInteger) getMaximum()) > 0) {
                    throw new IllegalArgumentException("Option value on field \"" + getTitle()
                            + "\" is above the maximum value allowed for the field.");
                }
                if (option.compareTo((BigInteger) getMinimum()) < 0) {
                    throw new IllegalArgumentException("Option value on field \"" + getTitle()
                            + "\" is below the minimum value allowed for the field.");
                }
            }
        }
    }
}
