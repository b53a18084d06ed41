package com.fennelin.util.time;

import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatter {

    /**
     * Formats a remaining time as "mm:ss". Part seconds round up, so 59 001 ms to 60 000 ms show
     * "01:00" and 1 ms shows "00:01".
     */
    public static String format(int millis) {
        int totalSeconds = (millis + 999) / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
