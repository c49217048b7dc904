/*
 * Shows a byte field's value as unsigned 0–255; both reading and parsing add 256 to negative
 * bytes.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * Presents a byte value as unsigned, in the range 0 to 255.
 */

public class UnsignedByteField
	extends ByteField
{
	@Override
	public final Number readNumber()
	{
		if (this.value < 0)
			return new Integer(256 + this.value);
		
		return new Integer(this.value);
	}
	
	@Override
	public final String parse(String value)
	{
		Pattern decimalPattern = NumberPatterns.DECIMAL;
		Pattern hexPattern = NumberPatterns.HEX;
		Pattern integerPattern = NumberPatterns.INTEGER;
		
		byte intermediate;

		// Text that matches none of the integer, hex or decimal patterns returns null.
		if ((integerPattern.matcher(value).matches() == false) &&
			(hexPattern.matcher(value).matches() == false) &&
			(decimalPattern.matcher(value).matches() == false))
			return null;

		ByteType parser = this.getSchemaType();
		intermediate = parser.parseValue(value, (byte) 0);
		
		// A parsed byte of -1, for example, is returned as "255".
		if (intermediate < 0)
			value = new Integer(256 + intermediate).toString();
		else
			value = new Integer(intermediate).toString();
		
		return value;
	}
}
