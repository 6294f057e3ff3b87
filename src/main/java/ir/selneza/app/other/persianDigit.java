/*
 * Swaps the ASCII digits of a text for the Persian digit at the same index of PERSIAN, and back,
 * one character at a time. A null text fails in the StringBuilder constructor.
 */
package ir.selneza.app.other;

/**
 * Turns the digits 0-9 of a text into Persian digits and back; other characters stay.
 */
public class persianDigit {

    private static final String PERSIAN = "۰۱۲۳۴۵۶۷۸۹";

    public static String persianDigits(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // c - '0' gives the digit's index, so '3' becomes PERSIAN.charAt(3).
            if (c >= '0' && c <= '9')
                result.setCharAt(i, PERSIAN.charAt(c - '0'));
        }
        return result.toString();
    }

    public static String englishDigits(String text) {
        StringBuilder result = new StringBuilder(text);
        for (int i = 0; i < result.length(); i++) {
            // indexOf returns -1 for any character that is not a Persian digit, and that character
            // is left as it is.
            int digit = PERSIAN.indexOf(result.charAt(i));
            if (digit >= 0)
                result.setCharAt(i, (char) ('0' + digit));
        }
        return result.toString();
    }
}
