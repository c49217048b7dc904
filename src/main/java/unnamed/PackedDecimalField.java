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
	public final Class getValueClass() { return PackedDecimalValue.class; }
	/**
	 * The minimum and maximum size both report bits, so for this encoding the two are always the same number.
	 */
	@Override
	public final int getMinSize() { return bits; }
	@Override
	public final int getMaxSize() { return bits; }
	@Override
	public final String getTypeName() { return "packed-decimal"; }
}
