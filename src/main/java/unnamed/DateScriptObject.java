/*
 * Gives scripts day, month and year properties on a date field, read and written through a
 * Calendar in the default time zone. Any other property name goes to the wrapper's own handling.
 */
package unnamed;

import java.util.Calendar;

import org.mozilla.javascript.Scriptable;

public final class DateScriptObject
	extends ScriptValueWrapper
{
	protected DateScriptObject(DateValue valueObject)
	{
		super(valueObject);
	}

	@Override
	public final Object get(String name, Scriptable start)
	{
		if (name.equals("day"))
		{
			DateValue dateField = (DateValue) this.valueObject;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateField.getDate());

			return new Integer(calendar.get(Calendar.DATE));
		}
		else if (name.equals("month"))
		{
			DateValue dateField = (DateValue) this.valueObject;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateField.getDate());

			// Calendar months count from 0, so January reads as 1; put subtracts 1 again.
			return new Integer(calendar.get(Calendar.MONTH) + 1);
		}
		else if (name.equals("year"))
		{
			DateValue dateField = (DateValue) this.valueObject;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateField.getDate());

			return new Integer(calendar.get(Calendar.YEAR));
		}
		else
			return super.get(name, start);
	}

	@Override
	public final void put(String name, Scriptable start, Object value)
	{
		FieldAudience token = ScriptContext.currentToken();

		// Only the three date names, with a current token, change the field. Otherwise, or when
		// the field is locked, the value is stored as a plain script property.
		if (token == null || !(name.equals("day") || name.equals("month") || name.equals("year")))
		{
			super.put(name, start, value);
			return;
		}
		
		if (ScriptContext.isLocked(this.valueObject))
		{
			super.put(name, start, value);
			return;
		}

		DateValue dateField = (DateValue) this.valueObject;

		if (value instanceof ScriptValueWrapper)
			value = ((ScriptValueWrapper) value).getDefaultValue(null);

		String stringValue = value.toString();

		try
		{
			// The value is truncated, so "12.9" sets 12. A lenient Calendar rolls out-of-range
			// values over, so day 32 in January becomes February 1.
			int intValue = (int) Double.parseDouble(stringValue);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateField.getDate());

			if (name.equals("day"))
				calendar.set(Calendar.DATE, intValue);
			else if (name.equals("month"))
				calendar.set(Calendar.MONTH, intValue - 1);
			else
				calendar.set(Calendar.YEAR, intValue);
			
			dateField.setDate(calendar.getTime(), ScriptContext.currentToken());
		}
		catch (Exception exception)
		{
			// A value that does not parse prints its stack trace, and the date stays unchanged.
			exception.printStackTrace();
		}
	}
}
