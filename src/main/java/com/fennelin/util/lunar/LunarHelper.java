package com.fennelin.util.lunar;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.Calendar;

/**
 * 农历：节日、节气、农历日
 * <p>
 * The lunar date comes from ICU's ChineseCalendar. The solar terms come from the sun's apparent
 * longitude (a low-precision solar formula, good to a few minutes), taken in China time.
 */
public class LunarHelper {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
            "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
            "廿九", "三十"};

    /**
     * Index i is the term that starts when the sun's longitude reaches i * 15 degrees.
     */
    private static final String[] SOLAR_TERMS = {"春分", "清明", "谷雨", "立夏", "小满", "芒种",
            "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
            "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    /**
     * month * 100 + day (month 1-based) to the festival name.
     */
    private static final int[] SOLAR_FESTIVAL_DAYS = {101, 214, 308, 312, 401, 501, 504, 601, 701,
            801, 910, 1001, 1225};
    private static final String[] SOLAR_FESTIVALS = {"元旦", "情人节", "妇女节", "植树节", "愚人节",
            "劳动节", "青年节", "儿童节", "建党节", "建军节", "教师节", "国庆节", "圣诞节"};

    private static final int[] LUNAR_FESTIVAL_DAYS = {101, 115, 505, 707, 815, 909, 1208, 1223};
    private static final String[] LUNAR_FESTIVALS = {"春节", "元宵节", "端午节", "七夕", "中秋节",
            "重阳节", "腊八节", "小年"};

    /**
     * China Standard Time, UTC+8, in milliseconds.
     */
    private static final long CHINA_OFFSET = 8 * 3600 * 1000L;
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    private final ChineseCalendar chineseCalendar;

    private int solarYear, solarMonth, solarDay;
    private int lunarMonth, lunarDay;
    private boolean leapMonth;
    private boolean lastDayOfYear;

    public LunarHelper() {
        // UTC, so that a civil date set at 12:00 UTC below maps to that same day.
        chineseCalendar = new ChineseCalendar(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only the year, month and day of the given calendar are used.
     */
    public void setDate(Calendar calendar) {
        solarYear = calendar.get(Calendar.YEAR);
        solarMonth = calendar.get(Calendar.MONTH) + 1;
        solarDay = calendar.get(Calendar.DAY_OF_MONTH);

        chineseCalendar.setTimeInMillis(utcNoon(solarYear, solarMonth, solarDay));
        lunarMonth = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
        lunarDay = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = chineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        lastDayOfYear = !leapMonth && lunarMonth == 12
                && lunarDay == chineseCalendar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * Lunar festivals first (除夕 on the last day of 腊月), then solar ones. "" when there is none.
     */
    public String getFestivalText() {
        if (lastDayOfYear) {
            return "除夕";
        }
        if (!leapMonth) {
            int key = lunarMonth * 100 + lunarDay;
            for (int i = 0; i < LUNAR_FESTIVAL_DAYS.length; i++) {
                if (LUNAR_FESTIVAL_DAYS[i] == key) {
                    return LUNAR_FESTIVALS[i];
                }
            }
        }
        int key = solarMonth * 100 + solarDay;
        for (int i = 0; i < SOLAR_FESTIVAL_DAYS.length; i++) {
            if (SOLAR_FESTIVAL_DAYS[i] == key) {
                return SOLAR_FESTIVALS[i];
            }
        }
        return "";
    }

    /**
     * The solar term that begins on this day (China time), or "".
     */
    public String getTermText() {
        long dayStart = utcNoon(solarYear, solarMonth, solarDay) - DAY_MILLIS / 2 - CHINA_OFFSET;
        int from = (int) Math.floor(sunLongitude(dayStart) / 15.0);
        int to = (int) Math.floor(sunLongitude(dayStart + DAY_MILLIS) / 15.0);
        if (from == to) {
            return "";
        }
        return SOLAR_TERMS[to % 24];
    }

    /**
     * The lunar day, e.g. "初五". The first day of a month shows the month instead, e.g. "腊月" or
     * "闰四月".
     */
    public String getDayText() {
        if (lunarDay == 1) {
            return (leapMonth ? "闰" : "") + LUNAR_MONTHS[lunarMonth - 1];
        }
        return LUNAR_DAYS[lunarDay - 1];
    }

    private static long utcNoon(int year, int month, int day) {
        java.util.Calendar utc = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day, 12, 0, 0);
        return utc.getTimeInMillis();
    }

    /**
     * The sun's apparent ecliptic longitude in degrees [0, 360) at the given instant.
     */
    private static double sunLongitude(long millis) {
        // Julian centuries since J2000.0 (2000-01-01 12:00 UTC = 946 728 000 000 ms).
        double t = (millis - 946728000000L) / (36525.0 * DAY_MILLIS);
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        lambda %= 360.0;
        if (lambda < 0) {
            lambda += 360.0;
        }
        return lambda;
    }
}
