/*
 * Holds one 32-bit float field value that can be parsed from text, read from or written to a
 * binary stream, and exported as JSON. The byte order depends on getKind(). For "little-endian",
 * both read and write swap the four bytes of the raw int bits through HexParser.swapBytes; any
 * other kind uses the stream's big-endian order. Setting from text and reading from a stream both
 * end with a setCallback call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class FloatValue extends NumericField
{

	private float value;

	public FloatValue()
	{
		value = 0.0F;
	}

	@Override
	public final void reload()
		throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, FieldException
	{
		super.reload();
	}

	public final void setValue(String s, FieldAudience audience)
	{
		audience.addAudience(this);
		value = parseValue(s);
		setCallback(audience);
	}

	/**
	 * A null string gives 0.0 and the text "null" (spaces trimmed) gives NaN. Anything else goes
	 * to Float.parseFloat, which throws NumberFormatException on bad input.
	 */
	private static float parseValue(String s)
	{
		float f = 0.0F;
		if (s != null)
		{
			if (s.trim().equals("null"))
				f = Float.NaN;
			else
				f = Float.parseFloat(s);
		}
		return f;
	}

	@Override
	public final String parse(String s)
	{
		return String.valueOf(parseValue(s));
	}

	@Override
	public final boolean equalsValue(String s, String s1)
	{
		// Compares parsed floats rather than strings, so "1" and "1.0" count as equal.
		if (parseValue(s) == parseValue(s1))
			return true;
		else
			return false;
	}

	public final int readFrom(DataInputStream datainputstream)
		throws IOException
	{
		int i = datainputstream.readInt();
		if ("little-endian".equals(getKind()))
			value = Float.intBitsToFloat(HexParser.swapBytes(i));
		else
			value = Float.intBitsToFloat(i);
		setCallback(new FieldAudience(this));
		// Returns the number of bytes consumed, which is 4 here, as in getLength and writeTo.
		return 4;
	}

	public final int getLength()
	{
		return 4;
	}

	public final int writeTo(DataOutputStream dataoutputstream)
		throws IOException
	{
		int i = Float.floatToIntBits(value);
		if ("little-endian".equals(getKind()))
			dataoutputstream.writeInt(HexParser.swapBytes(i));
		else
			dataoutputstream.writeInt(i);
		return 4;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}

	@Override
	public final String toJsonValue()
	{
		// The float is widened to a double before JSONObject formats it.
		return JSONObject.doubleToString(value);
	}

	@Override
	public final Object getValue()
	{
		return new Float(value);
	}

	@Override
	public final Number readNumber()
	{
		return new Float(value);
	}

	public final boolean isValid(String s)
	{
		return NumberPatterns.isNumeric(s);
	}
}
