/*
 * Counts below 10000 print as they are, and larger ones print in 万 with one decimal; for example,
 * 12345 gives "1.2万".
 */
package happy.util;

import java.util.Locale;

public class CountFormatter {
    public static String format(long count) {
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000.0);
    }
}
