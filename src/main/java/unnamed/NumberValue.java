/*
 * Holds one double that is parsed from text, read from and written to a stream as 8 bytes, and
 * shown as text or JSON. The stream form is the double's raw IEEE bits, byte-reversed when
 * getKind() is "little-endian".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * An 8-byte IEEE-754 double; little-endian fields are byte-reversed. "null" stands for NaN.
 */
public class NumberValue extends NumericField {

	private double value;

	public final void setValue(String s, FieldAudience audience) {
		audience.addAudience(this);
		value = parseValue(s);
		setCallback(audience);
	}

	/**
	 * A null string parses to 0.0 and "null" (trimmed) to NaN; anything else goes to
	 * Double.parseDouble.
	 */
	private static double parseValue(String s) {
		if (s == null) {
			return 0.0;
		}
		// Only the check for "null" trims the text; Double.parseDouble skips surrounding
		// whitespace on its own.
		return s.trim().equals("null") ? Double.NaN : Double.parseDouble(s);
	}

	@Override
	public final String parse(String s) {
		return String.valueOf(parseValue(s));
	}

	@Override
	public final boolean equalsValue(String s, String s1) {
		// Compares with ==, so two "null" inputs give NaN and compare unequal, while 0.0 and -0.0
		// compare equal.
		return parseValue(s) == parseValue(s1);
	}

	public final int readFrom(DataInputStream in) throws IOException {
		// readLong reads big-endian, so reversing the bytes gives the little-endian reading.
		long bits = in.readLong();
		if ("little-endian".equals(getKind())) {
			bits = HexParser.reverseBytes(bits);
		}
		value = Double.longBitsToDouble(bits);
		setCallback(new FieldAudience(this));
		return 8;
	}

	public final int getLength() {
		return 8;
	}

	public final int writeTo(DataOutputStream out) throws IOException {
		long bits = Double.doubleToLongBits(value);
		// doubleToLongBits maps every NaN to one canonical bit pattern, so a NaN read with other
		// bits is written back in that canonical form.
		out.writeLong("little-endian".equals(getKind()) ? HexParser.reverseBytes(bits) : bits);
		return 8;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public final String toJsonValue() {
		// For NaN or infinity, org.json's doubleToString gives "null".
		return JSONObject.doubleToString(value);
	}

	@Override
	public final Object getValue() {
		return new Double(value);
	}

	@Override
	public final Number readNumber() {
		return new Double(value);
	}

	public final boolean isValid(String s) {
		return NumberPatterns.isNumeric(s);
	}
}
