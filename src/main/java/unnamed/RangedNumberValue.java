/*
 * A numeric value with an inclusive range, whose text, JSON form and getValue all come from
 * readNumber. The key picks the editor: "spinner" gives a spinner, "hex" a hex field with
 * "$"-prefixed text, and anything else gives the parent's editor.
 */
package unnamed;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RangedNumberValue extends NumericField
{
  @Override
  public String toString()
  {
    return readNumber().toString();
  }

  public abstract String getHexValue();

  @Override
  public String toJsonValue()
  {
    // If numberToString throws, the stack trace is printed and the quoted string ERROR is
    // returned.
    String val = "\"ERROR\"";
    try {
      val = JSONObject.numberToString(readNumber());
    } catch (JSONException ce) {
      ce.printStackTrace();
    }
    return val;
  }

  @Override
  public Object getValue()
  {
    return readNumber();
  }

  @Override
  public ElementPanel createComponent(DocumentWindow owner)
  {
    ElementPanel component;
    if ("spinner".equals(getKey()))
      component = new NumberSpinnerField(owner, this);
    else {
      if ("hex".equals(getKey()))
        component = new HexField(owner, this);
      else {
        component = super.createComponent(owner);
      }

    }
    return component;
  }

  public boolean isValid(String val)
  {
    try
    {
      BigInteger value;
      // Both bounds are inclusive. With getMinimum() 0 and getMaximum() 255, "255" passes and
      // "256" fails. Non-integer text such as "1.5" returns false.
      if ((value = new BigInteger(val)).compareTo(new BigInteger("" + getMinimum())) < 0) {
        return false;
      }

      if (value.compareTo(new BigInteger("" + getMaximum())) > 0)
        return false;
    }
    catch (NumberFormatException ignoredException)
    {
      return false;
    }

    return true;
  }

  @Override
  protected final String getText()
  {
    // Hex text is getHexValue with a leading "$"; otherwise it is the same as toString.
    if ("hex".equals(getKey())) {
      return ("$" + getHexValue());
    }

    return toString();
  }
}
