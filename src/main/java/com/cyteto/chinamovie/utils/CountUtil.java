package com.cyteto.chinamovie.utils;

import java.util.Locale;

/**
 * Short view counts: 999, 1.2K, 3.4M, 1.1B.
 */
public class CountUtil {
    /**
     * Picks a unit by comparing the count with 1000, one million and one billion, divides as a
     * float and formats one decimal with Locale.US.
     */
    public static String getCountString(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            // Rounds rather than truncates, so 999999 gives "1000.0K", not "1.0M".
            return String.format(Locale.US, "%.1fK", count / 1000f);
        } else if (count < 1000000000) {
            return String.format(Locale.US, "%.1fM", count / 1000000f);
        }
        return String.format(Locale.US, "%.1fB", count / 1000000000f);
    }
}
