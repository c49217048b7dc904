package unnamed;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A four-character code: a 32-bit word shown as four ASCII characters, e.g. "TEXT".
 */
public class AsciiIntValue extends IntValue {

    /**
     * Stores a four-character code in the inherited int value and shows it as four ISO-8859-1
     * characters.
     */
    public void setValue(String text, FieldAudience audience) {
        audience.addAudience(this);
        // Text that is not exactly 4 characters leaves the value unchanged, but the audience is
        // still notified.
        if (text != null && text.length() == 4) {
            value = HexParser.fourCharCode(text);
        }
        setCallback(audience);
    }

    @Override
    public boolean isValid(String text) {
        return text.length() == 4;
    }

    @Override
    public String toString() {
        // Bytes 4 to 7 of the array from HexParser.toBytes, each byte one ISO-8859-1 character, so
        // the result is always 4 characters.
        return new String(HexParser.toBytes(value), 4, 4, StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toJsonValue() {
        return JSONObject.quote(toString());
    }
}
