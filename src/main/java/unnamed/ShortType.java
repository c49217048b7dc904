package unnamed;

public class ShortType extends DisplayHintField {
	protected short maxValue = Short.MAX_VALUE;
	protected short minValue = Short.MIN_VALUE;

	@Override
	public Class getValueClass() {
		return ShortField.class;
	}

	@Override
	public String getTypeName() {
		return "short";
	}

	/**
	 * Decimal limits are clamped against the limits in force while parsing: minText against the
	 * defaults, and maxText against the newly parsed minimum.
	 */
	@Override
	public void loadLimits() {
		minValue = parseShort(minText, minValue);
		maxValue = parseShort(maxText, maxValue);
	}

	@Override
	public Number getMaximum() {
		return new Short(maxValue);
	}

	@Override
	public Number getMinimum() {
		return new Short(minValue);
	}

	/**
	 * Parses the given String into a short, either as hex (starting
	 * with <code>0x</code>) or base 10.
	 *
	 * @param s            the String representation of the short to parse
	 * @param defaultValue the value to use as a default, if <code>s</code> is not
	 *                     parseable
	 * @return the number represented by the given String, or
	 *         <code>defaultValue</code> limited to the range if the String is not valid
	 */
	public short parseShort(String s, short defaultValue) {
		short value = defaultValue;
		boolean parsed = false;
		if (s != null) {
			// Hex text is taken as parsed and only clamped at the end.
			if (s.startsWith("0x")) {  // hex
				value = HexParser.parseHexShort(s.substring(2));
			}
			else {  // base 10
				try {
					// Fractions and exponents are accepted and truncated toward zero; for example,
					// "12.9" gives 12.
					long longValue = (long) Double.parseDouble(s);
					if (longValue > maxValue) {
						value = maxValue;
					}
					else if (longValue < minValue) {
						value = minValue;
					}
					else {
						value = (short) longValue;
					}
					parsed = true;
				}
				catch (Exception e) {
				}
			}
		}
		if (parsed) {
			return value;
		}
		// This is reached for hex, null or unparseable text; the default is clamped too.
		return clamp(value);
	}

	/**
	 * If the value given falls outside the permissible range, this method
	 * will return the closest in-range value.
	 */
	public short clamp(short value) {
		if (value > maxValue) {
			return maxValue;
		}
		else if (value < minValue) {
			return minValue;
		}
		return value;
	}

	@Override
	public final int getMinSize() {
		return 2;
	}

	@Override
	public final int getMaxSize() {
		return 2;
	}
}
