package com.fennelin.util.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * 24-hour clock time, e.g. "09:05". A new format each call, since SimpleDateFormat is not
     * thread-safe.
     */
    public static DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
}
