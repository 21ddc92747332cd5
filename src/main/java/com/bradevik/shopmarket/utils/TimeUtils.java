package com.bradevik.shopmarket.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for display. The server sends times as unix seconds in a string.
 */
public class TimeUtils {
    /** Now, as "yyyy-MM-dd HH:mm:ss" (the date stored with a push message). */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm". */
    public static String timesOne(String time) {
        return format("yyyy-MM-dd HH:mm", toDate(time));
    }

    /** Unix seconds as "yyyy-MM-dd", the day of an order. */
    public static String timesThree(String time) {
        return format("yyyy-MM-dd", toDate(time));
    }

    private static Date toDate(String seconds) {
        return new Date(Long.parseLong(seconds.trim()) * 1000L);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
