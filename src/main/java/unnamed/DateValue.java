/*
 * Date field holding a java.util.Date, read from and written to a bracket string of the form
 * [d=D,m=M,y=Y] and JSON with day, month and year keys. Parsing sets only day, month and year on a
 * Calendar seeded with the current date, so the time of day carries over. Each setter adds the
 * field to the audience and ends in setDate, which stores the date and calls setCallback. It
 * reports the calculated kind and reads, writes and measures zero bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DateValue extends FormField {
	private Date date = new Date();
	/**
	 * The groups accept any text, so the pattern checks only the shape; parseInt in parseDate
	 * checks the numbers.
	 */
	private static Pattern datePattern = 
			Pattern.compile("\\[d=(.*),m=(.*),y=(.*)\\]");
	
	@Override
	public final String getKind() {
		return "calculated";
	}

	/**
	 * Month is 1-based in the text and shifted for Calendar, e.g. m=3 becomes Calendar month 2;
	 * the default lenient Calendar rolls values such as d=32 into the next month instead of
	 * failing.
	 */
	private static Date parseDate(String value, Date previous) {
		Date current = previous;
		Matcher matcher;
		int d, m, y;
		Calendar t;

		if (value != null && value.length() > 0) {
			matcher = datePattern.matcher(value);
			if (matcher.matches()) {
				// Any parse failure is swallowed and the previous date is returned unchanged.
				try {
					d = Integer.parseInt(matcher.group(1));
					m = Integer.parseInt(matcher.group(2));
					y = Integer.parseInt(matcher.group(3));
					t = Calendar.getInstance();
					t.setTime(current);
					t.set(Calendar.DATE, d);
					t.set(Calendar.MONTH, m - 1);
					t.set(Calendar.YEAR, y);
					current = t.getTime();
				} catch (Exception error) { ; }
			}
		}
		return current;
	}
	
	/**
	 * Shape only: [d=a,m=b,y=c] passes here although parseDate would leave the date unchanged.
	 */
	public boolean isValid(String value) {
		Matcher matcher;
		if (value != null && value.length() > 0) {
			matcher = datePattern.matcher(value);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}

	public void setValue(String value, FieldAudience cb) {
		cb.addAudience(this);
		setDate(parseDate(value, this.date), cb);
	}
	
	/**
	 * Normalizes through parseDate without storing, so equalsValue treats d=05 and d=5 as equal;
	 * unparsable text yields the current date.
	 */
	public String parse(String value) {
		return toBracketString(parseDate(value, this.date));
	}

	public final int readFrom(DataInputStream stream) {
		return 0;
	}

	public final int writeTo(DataOutputStream stream) {
		return 0;
	}

	public final int getLength() {
		return 0;
	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(Date value, FieldAudience hint) {
		hint.addAudience(this);
		this.date = value;
		this.setCallback(hint);
	}

	@Override
	public ElementPanel createComponent(DocumentWindow owner) {
		return new DateField(owner, this, "dd/MM/yyyy");
	}

	private static String toBracketString(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int d = calendar.get(Calendar.DATE);
		int m = calendar.get(Calendar.MONTH) + 1;
		int y = calendar.get(Calendar.YEAR);
		return "[d=" + d + ",m=" + m + ",y=" + y + "]";
	}

	public String toString() {
		return toBracketString(date);
	}

	public String toJsonValue() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int d = calendar.get(Calendar.DATE);
		int m = calendar.get(Calendar.MONTH) + 1;
		int y = calendar.get(Calendar.YEAR);
		return "{\"day\":" + d + ",\"month\":" + m + ",\"year\":" + y + "}";
	}

	/**
	 * A missing or non-integer day, month or year throws JSONException before the date changes.
	 */
	public void setValueChecked(String value, FieldAudience hint) 
			throws JSONException {
		hint.addAudience(this);
		JSONObject json = new JSONObject(value);
		int d = json.getInt("day");
		int m = json.getInt("month");
		int y = json.getInt("year");
		Calendar c = Calendar.getInstance();
		c.setTime(this.date);
		c.set(Calendar.DATE, d);
		c.set(Calendar.MONTH, m - 1);
		c.set(Calendar.YEAR, y);
		setDate(c.getTime(), hint);
	}

	
}
