/*
 * Holds a signed 16.16 fixed-point number in an int. setValue scales the parsed decimal by 65536,
 * saturates at the int limits and picks the nearest representable step. toString, getValue and the
 * limit getters convert back to a double rounded to four decimal places. checkRange does nothing
 * because setValue already saturates.
 */
package unnamed;

public class FixedDecimal extends IntValue implements ValueParser {
	@Override
	public final void setValue(String s, FieldAudience audience) {
		audience.addAudience(this);
		if (s == null) {
			value = 0;
		}
		else {
			// Non-numeric text makes parseDouble throw NumberFormatException after the audience
			// has been added and before setCallback runs.
			double d = Double.parseDouble(s);
			// The product is kept in a long so overflow can be detected below; for example "1.5"
			// gives floor(98304.0) = 98304.
			long l = (long) Math.floor(d * 65536);
			value = (int) l;
			if (l != value) {  // Out of range.
				value = l > 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
			}
			else if (value != Integer.MAX_VALUE) {
				double error = d - value / 65536.0;
				// Steps up until value/65536 reaches d, remembering the gap below d, then keeps
				// whichever of the last two steps is nearer; an exact product skips the loop.
				while (value / 65536.0 < d) {
					error = d - value / 65536.0;
					value++;
				}
				// Compare the next-higher result to the current.
				if (error < (value / 65536.0) - d) {
					value--;
				}
			}
		}
		setCallback(audience);
	}

	/** Gives a rounded double value for a fixed-point int. */
	private static double toDouble(int original) {
		return ((double) Math.round((original / 65536.0) * 10000)) / 10000.0;
	}

	@Override
	public String toString() {
		return "" + toDouble(value);
	}

	@Override
	public final Object getValue() {
		return new Double(toDouble(value));
	}

	@Override
	public final Number getMaximum() {
		return new Double(toDouble(Integer.MAX_VALUE));
	}

	@Override
	public final Number getMinimum() {
		return new Double(toDouble(Integer.MIN_VALUE));
	}

	@Override
	protected final void checkRange() {
		// Do nothing; the range is already enforced.
	}

	@Override
	public final String toJsonValue() {
		return toString();
	}

	@Override
	public final boolean isValid(String input) {
		return NumberPatterns.isNumberInRange(this, input);
	}
}
