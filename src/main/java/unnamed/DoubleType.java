package unnamed;

/**
 * Implements a field class representing a 64-bit floating
 * point value.
 */

public final class DoubleType
	extends BoundedNumberField
{
	private double minValue = Double.NEGATIVE_INFINITY;
	private double maxValue = Double.POSITIVE_INFINITY;
	
	@Override
	public final Class getValueClass()
	{
		return NumberValue.class;
	}

	@Override
	public final String getTypeName()
	{
		return "double";
	}
	
	@Override
	public final void loadLimits()
	{
		// minText holds the minimum and maxText holds the maximum. A null string keeps
		// the infinite default, and a malformed one throws NumberFormatException out of this
		// method.
		if (this.minText != null)
			this.minValue = Double.parseDouble(this.minText);

		if (this.maxText != null)
			this.maxValue = Double.parseDouble(this.maxText);
	}

	@Override
	public final Number getMaximum()
	{
		return new Double(this.maxValue);
	}

	@Override
	public final Number getMinimum()
	{
		return new Double(this.minValue);
	}
	
	@Override
	public final int getMinSize()
	{
		// A double always takes 8 bytes, so the minimum and maximum size are the same.
		return 8;
	}

	@Override
	public final int getMaxSize()
	{
		return 8;
	}
}
