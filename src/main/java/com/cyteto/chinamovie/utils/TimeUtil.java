package com.cyteto.chinamovie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times in milliseconds shown as "3 days ago" or as a date.
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago the time was: just now, minutes, hours, days, months or years.
     */
    public static String getSpaceTime(long millis) {
        long space = System.currentTimeMillis() - millis;
        if (space < MINUTE) {
            return "just now";
        } else if (space < HOUR) {
            return space / MINUTE + " minutes ago";
        } else if (space < DAY) {
            return space / HOUR + " hours ago";
        } else if (space < 30 * DAY) {
            return space / DAY + " days ago";
        } else if (space < 365 * DAY) {
            return space / (30 * DAY) + " months ago";
        }
        return space / (365 * DAY) + " years ago";
    }

    public static String getDateTimeFromMillisecond(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
