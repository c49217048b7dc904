package unnamed;

import java.text.MessageFormat;

/**
 * Inserts an argument into a message pattern.
 */
final class TextUtil {
    private TextUtil() {
    }

    static String format(String pattern, Object arg) {
        return MessageFormat.format(pattern, new Object[] { arg });
    }
}
