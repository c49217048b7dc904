package unnamed;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Formats hexadecimal values of up to a given number of digits, with an
 * optional '$' prefix. Shorter values are padded with zeros.
 */

final class HexValueFormatter
	extends DefaultFormatter
{
	int digitCount;
	Pattern hexPattern;

	/**
	 * Creates a new hex value formatter with the specified digit count.
	 */

	public HexValueFormatter(int digitCount)
	{
		super();
		this.digitCount = digitCount;
		
		// digitCount is assigned before this check. Any value below 1 is rejected.
		if (digitCount < 1)
			throw new IllegalArgumentException();
		
		// An optional '$' followed by 0 to digitCount hex digits.
		this.hexPattern = Pattern.compile("\\$?((\\d)|[a-fA-F]){0,"+digitCount+"}");
		this.setOverwriteMode(false);
	}

	@Override
	public final Object stringToValue(String string)
		throws ParseException
	{
		Matcher matcher = this.hexPattern.matcher(string);

		// The empty string is rejected here even though the pattern allows zero digits.
		if ((string.length() == 0) || (matcher.matches() == false))
			throw new ParseException(string, 0);

		if (string.charAt(0) != '$')
		{
			// The digits are padded on the left: with 4 digits, "1F" and "$1F" both become "$001F".
			while (string.length() < this.digitCount)
				string = '0' + string;

			string = '$' + string;
		}
		else
		{
			while (string.length() < (this.digitCount + 1))
				string = "$0" + string.substring(1);
		}

		return string;
	}
}
