package com.garsano.yigongchezhu.general.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's millisecond timestamps into text and date texts into timestamps.
 */
public class DateFormatUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * "yyyy-MM-dd HH:mm:ss"; null when there is no time (0 or less).
     */
    public static String formatWithYMDHms(long millis) {
        if (millis <= 0) {
            return null;
        }
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // time zone is the device's.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Time since millis in words: 刚刚, n分钟前, n小时前, n天前, and the date ("yyyy-MM-dd") from
     * 30 days on or for a time in the future.
     */
    public static String deltaT(long millis) {
        if (millis <= 0) {
            return "";
        }
        long delta = System.currentTimeMillis() - millis;
        // Thirty days or more, or a time ahead of the device clock, shows as the date.
        if (delta < 0 || delta >= 30 * DAY) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
        }
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            // Division truncates, so 119 seconds gives "1分钟前" and 59 minutes 59 seconds gives
            // "59分钟前".
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            return delta / HOUR + "小时前";
        }
        // This covers 1 to 29 days, so 47 hours gives "1天前".
        return delta / DAY + "天前";
    }

    /**
     * Start of the day "yyyy-MM-dd" in milliseconds; 0 when the text is missing or not a date.
     */
    public static long parseToYMD(String date) {
        if (date == null || date.trim().length() == 0) {
            return 0;
        }
        try {
            // The result is midnight in the device's time zone. parse ignores any text after the
            // date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
