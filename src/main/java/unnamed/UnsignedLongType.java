/*
 * Long number type that treats the 64 bits as unsigned, with limits 0 and 2^64-1. Limits and
 * comparisons go through toBigInteger so that large values are not read as negative, and the
 * Number limits it returns are BigIntegers.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

public final class UnsignedLongType extends LongType
{
    public UnsignedLongType()
    {
        // All 64 bits set, which is 2^64-1 when read unsigned.
        maxValue = 0xffffffffffffffffL;
        minValue = 0;
    }

    @Override
    public final Class getValueClass()
    {
        return BigIntegerValue.class;
    }

    @Override
    public final String getTypeName()
    {
        return "unsigned-long";
    }

    @Override
    public final void loadLimits()
    {
        minValue = parseBounded(minText, minValue);
        maxValue = parseBounded(maxText, maxValue);
    }

    @Override
    public final Number getMaximum()
    {
        return toBigInteger(maxValue);
    }

    @Override
    public final Number getMinimum()
    {
        return toBigInteger(minValue);
    }

    @Override
    public final long parseBounded(String id, long fallback)
    {
        // Hex text and null text go through clamp; decimal text drops any fraction, e.g. 12.9
        // gives 12, and text BigDecimal cannot read throws NumberFormatException.
        boolean ok = false;
        if (id != null)
        {
            if (id.startsWith("0x"))
                fallback = HexParser.parseHex(id.substring(2));
            else
            {
                // decimal values are compared as unsigned numbers and are already in range
                BigInteger value = new BigDecimal(id.trim()).toBigInteger();
                if (value.compareTo(toBigInteger(minValue)) < 0)
                    fallback = minValue;
                else if (value.compareTo(toBigInteger(maxValue)) > 0)
                    fallback = maxValue;
                else
                    fallback = toUnsignedLong(value);
                ok = true;
            }
        }
        
        return ok ? fallback : clamp(fallback);
    }

    @Override
    public final long clamp(long value)
    {
        // Compared as unsigned, so -1L counts as 2^64-1 and, with a max of 1000, becomes 1000.
        BigInteger v = toBigInteger(value);
        BigInteger maxValue = toBigInteger(this.maxValue);
        BigInteger minValue = toBigInteger(this.minValue);

        if (v.compareTo(maxValue) > 0)
            value = this.maxValue;
        else if (v.compareTo(minValue) < 0)
            value = this.minValue;

        return value;
    }

    /** Reads the 64 bits of value as an unsigned number. */
    public static BigInteger toBigInteger(long value)
    {
        // The two leading zero bytes keep the sign positive; the value's bytes fill indexes 2 to
        // 9, most significant first, so -1L gives 2^64-1.
        byte[] a = new byte[10];
        for (int i = 0; i < 8; i++)
        {
            long j = value;
            j = j >> (i << 3);
            a[9 - i] = (byte) j;
        }

        return new BigInteger(a);
    }

    /** Keeps the low 64 bits of number. */
    private static long toUnsignedLong(BigInteger number)
    {
        byte[] bytes = number.toByteArray();
        byte[] unsigned = new byte[8];

        for (int i = 0; i < 8; i++)
        {
            // Only the last 8 bytes of the two's-complement array are kept, and shorter arrays
            // leave the high bytes zero, e.g. 255 arrives as 00 FF.
            int j = bytes.length - i - 1;
            if (j < 0)
                break;

            unsigned[unsigned.length - i - 1] = bytes[j];
        }
        
        long result = 0;
        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {
                // Bits are copied one by one, with unsigned[7 - i] holding byte i counted from the
                // least significant.
                if ((unsigned[7 - i] & (1 << j)) != 0)
                    result |= (long) (1 << j) << (i << 3);
            }
        }

        return result;
    }
}
