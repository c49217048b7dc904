package unnamed;

/*
* A field whose value is an unpacked decimal number.
 */
public final class ZonedDecimal extends FieldBase {

    public int length;
    public int scale;


    @Override
    public final Class getJavaType() {
        return PackedDecimal.class;
    }


    @Override
    public final int getLength() {
        return length;
    }


    @Override
    public final int getSize() {
        return length;
    }


    @Override
    public final String getTypeName() {
        return "zoned-decimal";
    }
    
}
