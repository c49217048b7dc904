/*
 * A table of 64 Bit slots, one per bit of a long. The slot array is created on the first setEntry
 * call.
 */
package unnamed;

public final class LongFlagArray extends LongType implements SlotTable
{

	private Bit[] slots;

	@Override
	public final Class getValueClass()
	{
		return LongFlagElement.class;
	}

	@Override
	public final String getTypeName()
	{
		return "flag-long";
	}

	public final int size()
	{
		return 64;
	}

	public final Bit getEntry(int i)
	{
		if (i < 0 || i >= size())
			throw new IndexOutOfBoundsException();
		// Until any entry is set, every valid index reads as null.
		if (slots == null)
			return null;
		else
			return slots[i];
	}

	public final void setEntry(int i, Bit bit)
	{
		if (slots == null)
			slots = new Bit[size()];
		slots[i] = bit;
	}
}
