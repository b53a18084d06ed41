/*
 * Formats a timestamp with todayFormat when it falls on the current local calendar day and with
 * olderFormat otherwise; the other formatters are static fields shared with callers.
 */
package com.fennelin.ps.lockscreen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class DateFormatter {

    /**
     * The default locale is read once at class load, so later locale changes do not reach these
     * formatters.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static final SimpleDateFormat olderFormat = new SimpleDateFormat("", Locale.getDefault());

    public static final SimpleDateFormat todayFormat = new SimpleDateFormat("", Locale.getDefault());

    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("", Locale.getDefault());

    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("", Locale.getDefault());

    /**
     * Both calendars use the default time zone, so "today" means the device's local day.
     */
    public static String format(long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        boolean today = false;
        Calendar now = Calendar.getInstance();
        int todayDay = now.get(Calendar.DAY_OF_YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        // Day of year alone would match the same day number in another year, e.g. day 69 of two
        // different years, so the year is compared too.
        if (todayDay == day && now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            today = true;
        }
        // format(Object) accepts the long as a Number and treats it as epoch milliseconds.
        return today ? todayFormat.format(timeMillis) : olderFormat.format(timeMillis);
    }

}
