/*
 * Compares the year plus the day of the year in the default time zone, so 23:59 and 00:01 on the
 * next day differ.
 */
package happy.util;

import java.text.SimpleDateFormat;

public class DateUtil {
    public static boolean isSameDay(long a, long b) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyDDD");
        return day.format(a).equals(day.format(b));
    }
}
