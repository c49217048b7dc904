package unnamed;

public final class PackedDecimalField extends FieldBase {

	/*########################################################################
	## Instance Variables
	########################################################################*/

	public int bits;

	public int position;

	/*########################################################################
	## Methods
	########################################################################*/
	@Override
	public final Class getValueType() { return PackedDecimal2.class; }
	/**
	 * Length and size both report bits, so for this encoding the two are always the same number.
	 */
	@Override
	public final int getLength() { return bits; }
	@Override
	public final int getSize() { return bits; }
	@Override
	public final String getEncodingName() { return "packed-decimal"; }
}
