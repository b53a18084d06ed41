package com.fennelin.util.time;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

    /**
     * Formats a remaining time as "mm:ss". Part seconds round up, so 59 001 ms to 60 000 ms show
     * "01:00" and 1 ms shows "00:01". An hour or more shows "h:mm:ss"; a negative value shows
     * "00:00".
     */
    public static String format(int millis) {
        if (millis < 0) {
            millis = 0;
        }
        int totalSeconds = (millis + 999) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
