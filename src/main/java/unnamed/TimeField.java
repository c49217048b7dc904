/*
 * Date value that treats only the time of day as its content. It reads and writes that time as
 * [s=#,m=#,h=#] text, and as a JSON object with second, minute and hour keys. Both parsers start
 * from the current date and overwrite only those three calendar fields, so the date part and
 * milliseconds are kept. Its editor is a DateField with an HH:mm:ss pattern.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeField extends DateValue {
  /**
   * Any text inside the brackets matches this pattern. The numbers are checked only when parsed,
   * where a failure keeps the default date.
   */
  private static Pattern TIME_PATTERN = Pattern
      .compile("\\[s=(.*),m=(.*),h=(.*)\\]");

  private static Date parseDate(String text, Date defaultDate) {
    Date date = defaultDate;

    if (text != null && text.length() > 0) {
      Matcher m = TIME_PATTERN.matcher(text);

      if (m.matches()) {
        try {
          int s = Integer.parseInt(m.group(1));
          int min = Integer.parseInt(m.group(2));
          int h = Integer.parseInt(m.group(3));
          Calendar cal = Calendar.getInstance();

          cal.setTime(date);
          cal.set(Calendar.SECOND, s);
          cal.set(Calendar.MINUTE, min);
          cal.set(Calendar.HOUR_OF_DAY, h);
          date = cal.getTime();
        } catch (Exception e) {
        }
      }
    }
    return date;
  }

  /*
   * Parse [s=#,m=#,h=#] strings; other strings keep the current time
   */
  @Override
  public final void setValue(String str, FieldAudience source) {
    // Malformed text leaves the time unchanged, since parseDate then returns getDate().
    source.addAudience(this);
    setDate(parseDate(str, getDate()), source);
  }

  /*
   * Accepts [s=#,m=#,h=#] text, checking only the bracket shape as DateValue does.
   */
  @Override
  public final boolean isValid(String str) {
    return str != null && TIME_PATTERN.matcher(str).matches();
  }

  @Override
  public final String parse(String str) {
    // Normalizes text: [s=5,m=07,h=9] becomes [s=5,m=7,h=9], and text that does not match returns
    // the current time.
    return toBracketString(parseDate(str, getDate()));
  }

  public final Date getTime() {
    return getDate();
  }

  public final void setTime(Date t, FieldAudience source) {
    setDate(t, source);
  }

  @Override
  public final ElementPanel createComponent(DocumentWindow owner) {
    return new DateField(owner, this, "HH:mm:ss");
  }

  private static String toBracketString(Date date) {
    Calendar cal = Calendar.getInstance();

    cal.setTime(date);

    int s = cal.get(Calendar.SECOND);
    int m = cal.get(Calendar.MINUTE);
    int h = cal.get(Calendar.HOUR_OF_DAY);

    return "[s=" + s + ",m=" + m + ",h=" + h + "]";
  }

  @Override
  public String toString() {
    return toBracketString(getDate());
  }

  @Override
  public final String toJsonValue() {
    Calendar cal = Calendar.getInstance();

    cal.setTime(getDate());

    int s = cal.get(Calendar.SECOND);
    int m = cal.get(Calendar.MINUTE);
    int h = cal.get(Calendar.HOUR_OF_DAY);

    return "{\"second\":" + s + ",\"minute\":" + m + ",\"hour\":" + h + "}";
  }

  @Override
  public final void setValueChecked(String str, FieldAudience source)
      throws JSONException {
    source.addAudience(this);
    // Unlike setValue, missing keys or non-JSON text throw JSONException, and the audience has
    // already been updated by then.
    JSONObject obj = new JSONObject(str);
    int s = obj.getInt("second");
    int m = obj.getInt("minute");
    int h = obj.getInt("hour");
    Calendar cal = Calendar.getInstance();

    cal.setTime(getDate());
    cal.set(Calendar.SECOND, s);
    cal.set(Calendar.MINUTE, m);
    cal.set(Calendar.HOUR_OF_DAY, h);
    setDate(cal.getTime(), source);
  }
}
