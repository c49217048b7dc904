/*
 * A calculated form field holding a single RGB color that starts as light gray. Text in the form
 * [r=R,g=G,b=B] is parsed through one pattern and written back in the same shape, while JSON uses
 * red, green and blue keys. Every setter first adds the field to the given audience and then goes
 * through setColor, which calls setCallback only when the color really changes. No binary bytes
 * are read or written.
 */
package unnamed;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorField extends FormField
{
    private Color color = Color.LIGHT_GRAY;
    /**
     * Each group is greedy and unchecked here, so integer checking happens later in parseColor.
     */
    private static Pattern colorPattern = Pattern.compile("\\[r=(.*),g=(.*),b=(.*)\\]");

    @Override
    public final String getKind()
    {
        return "calculated";
    }

    private static Color parseColor(String text, Color fallback)
    {
        Color c = fallback;

        if (text != null && text.length() > 0)
        {
            Matcher m = colorPattern.matcher(text);
            if (m.matches())
            {
                // Non-integer groups or components outside 0 to 255 throw from parseInt or the
                // Color constructor and leave the fallback, e.g. [r=10,g=20,b=30] gives (10,20,30)
                // but [r=300,g=0,b=0] keeps the fallback.
                try
                {
                    int r = Integer.parseInt(m.group(1));
                    int g = Integer.parseInt(m.group(2));
                    int b = Integer.parseInt(m.group(3));
                    c = new Color(r, g, b);
                }
                catch (Exception ex) { }
            }
        }

        return c;
    }

    public final boolean isValid(String text)
    {
        // Only the bracket shape is checked here; numeric content is not.
        boolean ok = false;
        if (text != null && text.length() > 0)
        {
            Matcher m = colorPattern.matcher(text);
            ok = m.matches();
        }

        return ok;
    }

    public final void setValue(String text, FieldAudience vl)
    {
        vl.addAudience(this);
        // Unparseable text keeps the current color, so nothing changes and no callback runs.
        setColor(parseColor(text, color), vl);
    }

    @Override
    public final String parse(String text)
    {
        Color c = parseColor(text, color);
        return formatColor(c);
    }

    public final int readFrom(DataInputStream in)
    {
        return 0;
    }

    public final int writeTo(DataOutputStream out)
    {
        return 0;
    }

    public final int getLength()
    {
        return 0;
    }

    public final Color getColor()
    {
        return color;
    }

    public final void setColor(Color color, FieldAudience vl)
    {
        vl.addAudience(this);
        // Color.equals compares the packed RGB and alpha values, so setting an equal color does
        // nothing.
        if (!color.equals(this.color))
        {
            this.color = color;
            setCallback(vl);
        }
    }

    @Override
    public final ElementPanel createComponent(DocumentWindow parent)
    {
        return new ColorEditor(parent, this);
    }

    private static String formatColor(Color color)
    {
        return "[r=" + color.getRed() + ',' + "g=" + color.getGreen() + ',' + "b=" + color.getBlue() + ']';
    }

    @Override
    public String toString()
    {
        return formatColor(color);
    }

    @Override
    public final String toJsonValue()
    {
        // For red 10, green 20 and blue 30 this yields {"red":10,"green":20,"blue":30}.
        StringBuilder sb = new StringBuilder();
        sb.append('{');

        sb.append("\"red\":");
        sb.append(color.getRed());
        sb.append(',');

        sb.append("\"green\":");
        sb.append(color.getGreen());
        sb.append(',');

        sb.append("\"blue\":");
        sb.append(color.getBlue());

        sb.append('}');

        return sb.toString();
    }

    /**
     * Reads the same red, green and blue keys that toJsonValue writes. A JSONException is
     * printed and leaves the color unchanged.
     */
    @Override
    public final void setValueChecked(String value, FieldAudience sink)
    {
        sink.addAudience(this);

        try
        {
            JSONObject json = new JSONObject(value);
            int r = json.getInt("red");
            int g = json.getInt("green");
            int b = json.getInt("blue");
            setColor(new Color(r, g, b), sink);
        }
        catch (JSONException x)
        {
            x.printStackTrace();
        }
    }
}
