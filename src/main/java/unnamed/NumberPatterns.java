package unnamed;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/*
* All the number patterns available for validation.
 */
public final class NumberPatterns {

    /**
     * Zero or more digits. Basic template.
     */
    public static final Pattern DIGITS = Pattern.compile(
            "\\d*");

    /**
     * Zero or more digits with an optional minus sign.
     */
    public static final Pattern SIGNED_DIGITS = Pattern.compile(
            "-?\\d*");

    /**
     * One or more digits with an optional minus sign.
     */
    public static final Pattern INTEGER = Pattern.compile(
            "-?\\d+");

    /**
     * Zero or more digits with an optional decimal point.
     */
    public static final Pattern DECIMAL_LOOSE = Pattern.compile(
            "-?\\d*\\.?\\d*");

    /**
     * A decimal number with an optional minus sign, an optional decimal
     * point and at least one digit.
     */
    public static final Pattern DECIMAL = Pattern.compile(
            "-?(\\d+\\.?\\d*|\\d*\\.?\\d+)");

    /**
     * One or more hexadecimal digits with a "0x" prefix.
     */
    public static final Pattern HEX = Pattern.compile(
            "0x([a-f]|[A-F]|[0-9])+");

    /**
     * One or more hexadecimal digits.
     */
    private static Pattern HEX_STRING = Pattern.compile(
            "([a-f]|[A-F]|[0-9])+");


    /**
     * Tests whether a string can be parsed as a number.
     */
    public static boolean isNumeric(String s) {

        boolean result = false;

        // A lone sign or decimal point is not a number.
        if (s.length() != 0 && !s.equals("-") && !s.equals(".") && !s.equals("-.")) {
            try {
                double d = Double.parseDouble(s);
                result = true;
            } catch (NumberFormatException nfe) {
            }
        }

        return result;
    }


    /**
    * Tests whether a number is within the selected range.
    */
    public static boolean isNumberInRange(ValueParser basicSpec, String numberInString) {

        if (!NumberPatterns.isNumeric(numberInString)) return false;
        if (numberInString.equals("0")) return true;

        try {
            BigDecimal number = new BigDecimal(numberInString);
            BigDecimal minimum = new BigDecimal("" + basicSpec.getMinimum());
            if (number.compareTo(minimum) < 0) return false;
            BigDecimal maximum = new BigDecimal("" + basicSpec.getMaximum());
            return number.compareTo(maximum) <= 0;
        } catch (Exception e) {
            return false;
        }
    }
    
}
