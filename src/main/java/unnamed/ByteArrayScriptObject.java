/*
 * Exposes a binary field's bytes to Rhino scripts as an array-like object. Reads give each byte as
 * an unsigned integer from 0 to 255. Indexed writes change the field only when a script token is
 * current and the field is not locked; the number is clamped to 0–255 and stored through the field
 * with that token.
 */
package unnamed;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

final class ByteArrayScriptObject
	extends ScriptableObject
{
	private ScriptValueObject wrapper;
	
	ByteArrayScriptObject(ScriptValueObject wrapper)
	{
		this.wrapper = wrapper;
	}
	
	public final String getClassName()
	{
		return "DataArray";
	}
	
	@Override
	public final String toString()
	{
		return this.wrapper.valueObject.toString();
	}
	
	public final Object getDefaultValue(Class typeHint)
	{
		return this.toString();
	}
	
	@Override
	public final Object get(String name, Scriptable start)
	{
		// "length" is read from the field each time, so it follows any resize; other names go to
		// the object's own properties.
		if (name.equals("length"))
			return new Integer(((BinaryDataField) this.wrapper.valueObject).getLength());
		else
			return super.get(name, start);
	}

	@Override
	public final Object get(int index, Scriptable start)
	{
		BinaryDataField byteData = (BinaryDataField) this.wrapper.valueObject;
		byte value;

		if ((index < 0) || (index >= byteData.getLength()))
			return NOT_FOUND;
		else
		{
			value = byteData.byteAt(index);
			
			// Java bytes are signed, so adding 256 maps -1 to 255 and -128 to 128.
			if (value < 0)
				return new Integer(value + 256);
			else
				return new Integer(value);
		}
	}

	@Override
	public final void put(int index, Scriptable start, Object value)
	{
		FieldAudience token = ScriptContext.currentToken();

		// With no current token, or with a locked field, the value becomes only a plain script
		// property and the field's bytes stay as they were.
		if (token == null)
		{
			super.put(index, start, value);
			return;
		}

		BinaryDataField byteData = (BinaryDataField) this.wrapper.valueObject;
		
		if (ScriptContext.isLocked(this.wrapper.valueObject))
		{
			super.put(index, start, value);
			return;
		}

		if ((index < 0) || (index >= byteData.getLength()))
			return;
		
		if (value instanceof ScriptValueWrapper)
			value = ((ScriptValueWrapper) value).getDefaultValue(null);
		
		try
		{
			// The value is parsed from its string form and truncated, so 300.7 clamps to 255 and
			// -4 clamps to 0. A value that does not parse goes to the catch, and the byte is left
			// unchanged.
			int intValue = (int) Double.parseDouble(value.toString());
			byte byteValue;
			
			if (intValue < 0)
				byteValue = 0;
			else if (intValue > 255)
				byteValue = (byte) 255;
			else
				byteValue = (byte) intValue;
			
			byteData.setByte(index, byteValue, token);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
