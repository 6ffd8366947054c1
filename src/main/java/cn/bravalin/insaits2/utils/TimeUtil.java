/*
 * Formats millisecond values as minute:second text or as a date pattern.
 */
package cn.bravalin.insaits2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 毫秒转为 mm:ss，如 65 000 -> "01:05"
     */
    public static String stringToMMSS(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59 and leftover milliseconds are dropped: 3 600 999 gives
        // "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatByType(long time, String pattern) {
        // Locale.US keeps digits and month names fixed; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }
}
