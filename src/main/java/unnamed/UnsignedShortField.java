package unnamed;

/**
 * Presents a short value as unsigned, in the range 0 to 65535.
 */
public class UnsignedShortField extends ShortField {

    @Override
    public final Number readNumber() {
        return new Integer(value & 0xffff);
    }

    @Override
    public final String parse(String input) {
        String parsed = super.parse(input);
        // The definition parses to a signed short; it is given back unsigned, so -1 becomes "65535".
        return parsed == null ? null : "" + (Short.parseShort(parsed) & 0xffff);
    }
}
