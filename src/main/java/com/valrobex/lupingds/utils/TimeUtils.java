package com.valrobex.lupingds.utils;

import com.elmemex.base.util.DateUtils;

import java.util.Locale;

/**
 * Times as the app shows them; formatDateForName is the base library's.
 */
public class TimeUtils extends DateUtils {
    /** A length of time as "mm:ss", minutes past 59 going on counting: 125000 gives "02:05". */
    public static String formatTimeIntervalMinSecMills(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A length of time as "HH:mm:ss", as ffmpeg takes it: 3725000 gives "01:02:05". */
    public static String formatTimeIntervalHourMinSec2(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
