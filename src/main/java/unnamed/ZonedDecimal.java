/*
 * Describes a fixed-width zoned decimal field: its minimum and maximum sizes both equal length,
 * its values are ZonedDecimalValue and its type name is zoned-decimal.
 */
package unnamed;

/*
* A field whose value is an unpacked decimal number.
 */
public final class ZonedDecimal extends FieldBase {

    public int length;
    public int scale;


    @Override
    public final Class getValueClass() {
        return ZonedDecimalValue.class;
    }


    @Override
    public final int getMinSize() {
        return length;
    }


    @Override
    public final int getMaxSize() {
        return length;
    }


    @Override
    public final String getTypeName() {
        return "zoned-decimal";
    }
    
}
