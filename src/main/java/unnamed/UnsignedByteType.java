/*
 * Holds unsigned byte bounds in Java's signed byte fields, adding 256 to any negative value when
 * comparing or reporting, so stored -1 means 255. parseValue reads "0x" hex or decimal text,
 * limits decimals to 0 to 255, and then clamps the result to the configured bounds.
 */
package unnamed;

public final class UnsignedByteType extends ByteType {

    public UnsignedByteType() {
        super();
        // (byte) 0xff is stored as -1 and reported as 255 by getMaximum.
        this.max = (byte) 0xff;
        this.min = 0x00;
    }

    public final Class getValueClass() {
        return UnsignedByteField.class;
    }

    public final String getTypeName() {
        return "unsigned-byte";
    }

    public final void loadLimits() {
        // Each limit keeps its current value when its text is null or not a number.
        this.min = this.parseValue(
             this.minText,this.min);
        this.max = this.parseValue(
             this.maxText,this.max);
    }

    public final Number getMinimum() {
        return new Integer( this.min < 0 ?
            256 + this.min : this.min );
    }

    public final Number getMaximum() {
        return new Integer( this.max < 0 ?
            256 + this.max : this.max );
    }

    public final byte parseValue( final String text, final byte def ) {
           byte result = def;
           if (text != null) {
               if (text.startsWith("0x")) {
                   result = HexParser.parseHexByte( text.substring(2) );
               } else {
                   try {
                       // Decimal text is truncated toward zero and then limited to 0 to 255; for
                       // example, "12.9" gives 12, "300" gives 255, "-4" gives 0, and unparseable
                       // text keeps def.
                       int val = (int)
                            Double.parseDouble( text );
                       result  = (byte) ( val < 0 ? 0 :
                        (val > 0xff ? 0xff : val) );
                    } catch (Exception notNumber) {}
                }
            }

            return this.clamp( result );
    }

    public final byte clamp( final byte currentValue ) {
        int converted = currentValue < 0 ? 256 + currentValue : currentValue;

        int max = this.max < 0 ? 256 + this.max : this.max;
        int min = this.min < 0 ? 256 + this.min : this.min;

        // Compares unsigned values but returns the stored byte; for example, a max stored as -56
        // (200) and an input of -36 (220) give back -56.
        return converted > max ? this.max
                   : (converted < min
                   ? this.min : currentValue);
    }
}
