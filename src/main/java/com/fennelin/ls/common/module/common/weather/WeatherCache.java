/*
 * Holds the last weather response body with its city and save time, kept in the private
 * WeatherCache preferences, plus a separate update time that WeatherRequest stamps after each
 * non-null response. save writes content, city and save time, while saveUpdateTime writes only the
 * update time. needsRefresh and isSameDayAndCity compare normalized city names against these
 * values to decide whether to reuse the cache or fetch again.
 */
package com.fennelin.ls.common.module.common.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennelin.ls.common.AppConfig;
import com.fennelin.util.net.NetworkUtil;

import java.util.Calendar;

/**
 * 天气缓存信息
 */
public class WeatherCache {
    public String content;
    public String city;
    private long saveTime;
    private long updateTime;

    public WeatherCache(String content, String city, long saveTime) {
        this(content, city, saveTime, 0);
    }

    public WeatherCache(String content, String city, long saveTime, long updateTime) {
        this.content = content;
        this.city = normalizeCity(city);
        this.saveTime = saveTime;
        this.updateTime = updateTime;
    }

    private static SharedPreferences getPreferences() {
        return AppConfig.getContext().getSharedPreferences("WeatherCache", Context.MODE_PRIVATE);
    }

    public static WeatherCache load() {
        SharedPreferences prefs = getPreferences();
        // Missing keys load as empty strings and zero times, so a first run yields an empty city
        // and a save time at the epoch.
        return new WeatherCache(prefs.getString("weatherContent", ""), prefs.getString("weatherCity", ""),
                prefs.getLong("weatherSaveTime", 0), prefs.getLong("weatherUpdateTime", 0));
    }

    public boolean isSameDayAndCity(String city) {
        city = normalizeCity(city);
        Calendar today = Calendar.getInstance();
        Calendar saveCal = Calendar.getInstance();
        saveCal.setTimeInMillis(saveTime);
        // Only the day of year is compared, not the year, and the city must match exactly after
        // normalization.
        return today.get(Calendar.DAY_OF_YEAR) == saveCal.get(Calendar.DAY_OF_YEAR) && this.city.equals(city);
    }

    public void save() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("weatherContent", content);
        editor.putLong("weatherSaveTime", saveTime);
        editor.putString("weatherCity", city);
        editor.commit();
    }

    public static void saveUpdateTime() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong("weatherUpdateTime", System.currentTimeMillis());
        editor.commit();
    }

    public boolean needsRefresh(String newCity) {
        newCity = normalizeCity(newCity);
        // An empty cached city never forces a refresh on its own; a different non-empty city
        // always does, whatever the time.
        if (!TextUtils.isEmpty(city) && !city.equals(newCity)) {
            return true;
        }
        long now = System.currentTimeMillis();
        // abs stops a clock that was set backwards from making an old update look recent.
        long delta = Math.abs(now - updateTime);
        return delta > getRefreshInterval(newCity);
    }

    private long getRefreshInterval(String city) {
        city = normalizeCity(city);
        // One hour in milliseconds. On wifi it is halved to 1,800,000; if the cache is not from
        // today for this city it is divided by 6 again, giving 300,000 (five minutes). In debug on
        // wifi that becomes 300,000 / 60 * 2 = 10,000.
        long interval = 3600000L;
        boolean isWifi = NetworkUtil.isWifi(AppConfig.getContext());
        if (isWifi) {
            interval /= 2;
        }
        if (!isSameDayAndCity(city)) {
            interval /= 6;
        }
        if (isWifi && AppConfig.AppConstants.debug) {
            interval /= 60;
            interval *= 2;
        }
        return interval;
    }

    private String normalizeCity(String city) {
        // Removes every 市 and trims, so "北京市 " and "北京" compare equal; null becomes the empty
        // string.
        return TextUtils.isEmpty(city) ? "" : city.replace("市", "").trim();
    }
}
