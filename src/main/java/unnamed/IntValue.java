/*
 * Reads and writes a field as four bytes through DataInputStream and DataOutputStream, swapping
 * the bytes when the kind is "little-endian", and shows it as eight hex digits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A field kept in a 32-bit word of 4 bytes; little-endian fields are byte-swapped.
 */
public abstract class IntValue extends RangedNumberValue {
    protected int value = 0;

    @Override
    public void reload() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException,
            FieldException {
        super.reload();
        checkRange();
    }

    /**
     * Checks the value after reload; the base class has nothing to check.
     */
    protected void checkRange() {
    }

    @Override
    public Number readNumber() {
        return new Integer(value);
    }

    public final int readFrom(DataInputStream in) throws IOException {
        value = in.readInt();
        if ("little-endian".equals(getKind())) {
            // The stream reads big-endian, so the little-endian bytes 01 00 00 00 first give
            // 0x01000000 and the swap turns that into 1.
            value = HexParser.swapBytes(value);
        }
        setCallback(new FieldAudience(this));
        return 4;
    }

    public final int getLength() {
        return 4;
    }

    public final int writeTo(DataOutputStream out) throws IOException {
        out.writeInt("little-endian".equals(getKind()) ? HexParser.swapBytes(value) : value);
        return 4;
    }

    @Override
    public final String getHexValue() {
        // toBytes(long) sign-extends the int to 16 digits, so -1 gives "ffffffffffffffff" and
        // substring(8) keeps the "ffffffff" of the 32-bit word.
        return HexParser.toHexString(HexParser.toBytes(value)).substring(8);
    }
}
