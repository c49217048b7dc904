package unnamed;

/**
 * The "unsigned-short" definition. Limits are stored as signed shorts and compared as 0..65535.
 */
public final class UnsignedShortType extends ShortType {

    public UnsignedShortType() {
        // 0xffff is stored as -1 and read as 65535.
        maxValue = (short) 0xffff;
        minValue = 0;
    }

    @Override
    public final Class getValueClass() {
        return UnsignedShortField.class;
    }

    @Override
    public final String getTypeName() {
        return "unsigned-short";
    }

    @Override
    public final Number getMaximum() {
        return new Integer(maxValue & 0xffff);
    }

    @Override
    public final Number getMinimum() {
        return new Integer(minValue & 0xffff);
    }

    /**
     * Hex text is read as 16 bits; other text as a number truncated toward zero and limited to
     * 0..65535. Unparseable text keeps defaultValue. The result is clamped.
     */
    @Override
    public final short parseShort(String s, short defaultValue) {
        short value = defaultValue;
        if (s != null) {
            if (s.startsWith("0x")) {
                value = HexParser.parseHexShort(s.substring(2));
            } else {
                try {
                    long l = (long) Double.parseDouble(s);
                    value = (short) (l < 0 ? 0 : Math.min(l, 0xffff));
                } catch (Exception e) {
                }
            }
        }
        return clamp(value);
    }

    @Override
    public final short clamp(short value) {
        int v = value & 0xffff;
        if (v > (maxValue & 0xffff)) {
            return maxValue;
        } else if (v < (minValue & 0xffff)) {
            return minValue;
        }
        return value;
    }
}
